/*
 * Stands in for Realm Java's io.realm.RealmObject: the base of the entities. An object is managed
 * while its store field is set (see Realm.Store); the field is transient, so Gson leaves it out.
 */
package io.realm;

public abstract class RealmObject {
    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store != null) store.remove(this);
    }
}
