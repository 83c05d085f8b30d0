// Stands in for Realm's database (a native Android library that cannot load here): a list field of
// a model, usable unmanaged and inside stored objects. Each write publishes a new copy, so a reader
// on another thread never sees a half-made change.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    /** Never changed once published; each write publishes a new list. */
    private volatile List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public synchronized E set(int location, E object) {
        List<E> next = new ArrayList<>(items);
        E old = next.set(location, object);
        publish(next);
        return old;
    }

    @Override
    public synchronized void add(int location, E object) {
        List<E> next = new ArrayList<>(items);
        next.add(location, object);
        publish(next);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> collection) {
        List<E> next = new ArrayList<>(items);
        next.addAll(collection);
        publish(next);
        return !collection.isEmpty();
    }

    @Override
    public synchronized E remove(int location) {
        List<E> next = new ArrayList<>(items);
        E old = next.remove(location);
        publish(next);
        return old;
    }

    @Override
    public synchronized void clear() {
        publish(new ArrayList<E>());
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    synchronized void replaceItems(List<E> list) {
        publish(new ArrayList<>(list));
    }

    private void publish(List<E> next) {
        items = next;
        RealmStore.changed();
    }

    public RealmQuery<E> where() {
        final RealmList<E> list = this;
        return new RealmQuery<>(null, new RealmQuery.Source<E>() {
            @Override
            public List<E> rows() {
                return list.items;
            }
        });
    }

    /** The list's objects sorted by a field, live as the list changes. */
    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName, Sort.ASCENDING).findAll();
    }

    public E first() {
        return items.get(0);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        RealmStore.addListener(this, null, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        RealmStore.removeListener(this, listener);
    }
}
