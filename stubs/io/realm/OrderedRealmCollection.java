// Stands in for Realm's database (a native Android library that cannot load here): the ordered
// collections (RealmResults, RealmList) that adapters show.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isValid();
}
