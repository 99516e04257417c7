// Stand-in for Realm's io.realm.RealmObject: base of stored models, kept by Java serialization.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
    /** Removes this object from the store. */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
