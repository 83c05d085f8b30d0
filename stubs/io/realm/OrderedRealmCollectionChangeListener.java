// Stands in for Realm's database (a native Android library that cannot load here): a listener told
// on the Looper thread that registered it when a collection's content changed after a commit.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
