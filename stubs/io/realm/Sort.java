// Stands in for Realm's database (a native Android library that cannot load here): sort order.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
