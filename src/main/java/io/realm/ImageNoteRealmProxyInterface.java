/*
 * Declares getter and setter pairs for an int id and a string path.
 */
package io.realm;

public interface ImageNoteRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$path();
    public void realmSet$path(String value);
}
