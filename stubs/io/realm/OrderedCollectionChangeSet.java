// Stands in for Realm's database (a native Android library that cannot load here): the change set
// handed to collection listeners. The app reads nothing from it, so it carries nothing.
package io.realm;

public interface OrderedCollectionChangeSet {
}
