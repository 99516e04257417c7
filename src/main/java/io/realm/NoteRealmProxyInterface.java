/*
 * Declares getter and setter pairs for a long id, a date, string location, title, content and
 * category, an int emotion, and a list of image notes.
 */
package io.realm;

import com.valrebex.facebookstyle.models.ImageNote;

import java.util.Date;

public interface NoteRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public int realmGet$emotion();
    public void realmSet$emotion(int value);
    /**
     * The image notes are read and written as a RealmList of ImageNote, not as a plain Java list.
     */
    public RealmList<ImageNote> realmGet$imageNotes();
    public void realmSet$imageNotes(RealmList<ImageNote> value);
}
