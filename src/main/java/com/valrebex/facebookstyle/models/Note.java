/*
 * Realm model of one diary entry, with its pictures held as a RealmList of ImageNote. Each public
 * getter and setter calls the matching realmGet$ or realmSet$ method of NoteRealmProxyInterface.
 * In this class those methods simply read or write the backing field.
 */
package com.valrebex.facebookstyle.models;

import io.realm.NoteRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * A diary note. The id is the creation time in milliseconds, and emotion 0 means none.
 */
public class Note extends RealmObject implements NoteRealmProxyInterface {
    private long id;
    private Date date;
    private String location;
    private String title;
    private String content;
    private String category;
    private int emotion;
    /**
     * Starts as an empty list, so on a new Note getImageNotes returns a list, not null, until
     * setImageNotes replaces it.
     */
    private RealmList<ImageNote> imageNotes = new RealmList<>();

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public String getLocation() {
        return realmGet$location();
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getCategory() {
        return realmGet$category();
    }

    public void setCategory(String category) {
        realmSet$category(category);
    }

    public int getEmotion() {
        return realmGet$emotion();
    }

    public void setEmotion(int emotion) {
        realmSet$emotion(emotion);
    }

    public RealmList<ImageNote> getImageNotes() {
        return realmGet$imageNotes();
    }

    /**
     * In this class the passed list is stored by reference, not copied, so later changes to it
     * show through getImageNotes.
     */
    public void setImageNotes(RealmList<ImageNote> imageNotes) {
        realmSet$imageNotes(imageNotes);
    }

    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    public Date realmGet$date() {
        return date;
    }

    public void realmSet$date(Date value) {
        date = value;
    }

    public String realmGet$location() {
        return location;
    }

    public void realmSet$location(String value) {
        location = value;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String value) {
        title = value;
    }

    public String realmGet$content() {
        return content;
    }

    public void realmSet$content(String value) {
        content = value;
    }

    public String realmGet$category() {
        return category;
    }

    public void realmSet$category(String value) {
        category = value;
    }

    public int realmGet$emotion() {
        return emotion;
    }

    public void realmSet$emotion(int value) {
        emotion = value;
    }

    public RealmList<ImageNote> realmGet$imageNotes() {
        return imageNotes;
    }

    public void realmSet$imageNotes(RealmList<ImageNote> value) {
        imageNotes = value;
    }
}
