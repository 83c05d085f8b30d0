// Stands in for Realm's database (a native Android library that cannot load here): the live result
// of a query. It runs the query again when the version its thread sees has moved on: at once after
// that thread's own commit, and for another thread's commit when its notice reaches the thread's
// Looper, just before the listeners hear of it (see RealmStore).
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private synchronized List<E> rows() {
        long now = RealmStore.visibleVersion();
        if (rows == null || now != version) {
            version = now;
            rows = Collections.unmodifiableList(query.run());
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Walks the rows as they were when it started, so deleting while iterating is safe. */
    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public E first() {
        return rows().get(0);
    }

    /** Valid while the Realm it came from is open. */
    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public boolean deleteAllFromRealm() {
        List<E> all = rows();
        for (E row : all) {
            ((RealmObject) row).deleteFromRealm();
        }
        return !all.isEmpty();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        RealmStore.addListener(this, realm, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        RealmStore.removeListener(this, listener);
    }
}
