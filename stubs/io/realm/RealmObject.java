// Stands in for Realm's database (a native Android library that cannot load here): the base of the
// stored models. An object is managed once it is in the in-memory store (see RealmStore).
package io.realm;

public abstract class RealmObject {
    transient volatile boolean managed;
    transient volatile boolean deleted;

    public final void deleteFromRealm() {
        RealmStore.delete(this);
    }

    /** False once deleted from the store. */
    public final boolean isValid() {
        return !deleted;
    }
}
