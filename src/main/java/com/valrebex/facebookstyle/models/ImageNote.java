/*
 * Realm model for one picture, holding an int id and a path. getPath and setPath go through the
 * realmGet$ and realmSet$ methods of ImageNoteRealmProxyInterface, which here just read and write
 * the fields.
 */
package com.valrebex.facebookstyle.models;

import io.realm.ImageNoteRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One picture of a note: the path of its copy under Pictures/.DIARY.
 */
public class ImageNote extends RealmObject implements ImageNoteRealmProxyInterface {
    private int id;
    private String path;

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public int realmGet$id() {
        return id;
    }

    public void realmSet$id(int value) {
        id = value;
    }

    public String realmGet$path() {
        return path;
    }

    public void realmSet$path(String value) {
        path = value;
    }
}
