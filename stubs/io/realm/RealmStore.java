// Stands in for Realm's database (a native Android library that cannot load here): one in-memory
// store for the whole process. Each model class is a table of its managed objects; fields are read
// and written by reflection on the model's declared fields. One transaction writes at a time.
// A collection listener is told the rows deleted, inserted and changed since its last notice.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Object LOCK = new Object();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private static final AtomicLong version = new AtomicLong();
    private static final List<Entry> listeners = new ArrayList<>();
    /** The version each Looper thread sees: it moves on when a commit's notice reaches that Looper. */
    private static final Map<Looper, Long> seen = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> fields = new ConcurrentHashMap<>();
    /** Links deeper than this do not count when telling whether a row changed. */
    private static final int DEPTH = 3;

    private RealmStore() {
    }

    /** Starts empty: the data lives only in memory. */
    static void reset() {
        deleteAll();
        synchronized (listeners) {
            listeners.clear();
        }
        seen.clear();
    }

    /** Bumped on every change, so results know to read again. */
    static long version() {
        return version.get();
    }

    static void changed() {
        version.incrementAndGet();
    }

    /**
     * The version that results read on this thread show. As in Realm, a Looper thread sees other
     * threads' commits only when their notice reaches its Looper (just before its listeners hear
     * of them), and its own writes at once; a thread without a Looper always reads the latest.
     */
    static long visibleVersion() {
        Looper looper = Looper.myLooper();
        if (looper == null || WRITE.isHeldByCurrentThread()) {
            return version();
        }
        Long v = seen.get(looper);
        if (v == null) {
            v = version();
            seen.put(looper, v);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<E>() : new ArrayList<>((List<E>) table);
        }
    }

    private static List<RealmObject> allObjects() {
        synchronized (LOCK) {
            List<RealmObject> all = new ArrayList<>();
            for (List<RealmObject> table : tables.values()) {
                all.addAll(table);
            }
            return all;
        }
    }

    // ---- transactions

    static void beginWrite() {
        WRITE.lock();
    }

    /**
     * On commit, objects that managed objects now link to are stored too (as Realm does when an
     * unmanaged object is set on a managed one), and links to deleted objects are dropped. Then the
     * listeners are told.
     */
    static void endWrite(boolean commit) {
        long committed;
        try {
            if (commit) {
                adoptLinks();
            }
            changed();
            committed = version();
            if (Looper.myLooper() != null) {
                seen.put(Looper.myLooper(), committed);
            }
        } finally {
            WRITE.unlock();
        }
        if (commit) {
            notifyListeners(committed);
        }
    }

    @SuppressWarnings("unchecked")
    private static void adoptLinks() {
        Map<Object, Object> cache = new IdentityHashMap<>();
        for (RealmObject o : allObjects()) {
            if (o.deleted) {
                continue;
            }
            for (Field f : fields(o.getClass())) {
                Object v = get(o, f);
                if (v instanceof RealmObject) {
                    RealmObject link = (RealmObject) v;
                    if (link.deleted) {
                        set(o, f, null);
                    } else if (!link.managed) {
                        set(o, f, copy(link, true, cache));
                    }
                } else if (v instanceof RealmList) {
                    RealmList<Object> list = (RealmList<Object>) v;
                    boolean dirty = false;
                    List<Object> items = new ArrayList<>();
                    for (Object e : list) {
                        if (e instanceof RealmObject && ((RealmObject) e).deleted) {
                            dirty = true;
                        } else if (e instanceof RealmObject && !((RealmObject) e).managed) {
                            dirty = true;
                            items.add(copy((RealmObject) e, true, cache));
                        } else {
                            items.add(e);
                        }
                    }
                    if (dirty) {
                        list.replaceItems(items);
                    }
                }
            }
        }
    }

    // ---- writing

    /**
     * Copies an unmanaged object, and the objects it links to, into the store and returns the
     * managed copy. An object whose primary key is already stored updates that stored object when
     * update is set; otherwise it is an error, as in Realm.
     */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object, boolean update, Map<Object, Object> cache) {
        if (object == null) {
            return null;
        }
        if (object.managed && !object.deleted) {
            return object;
        }
        Object done = cache.get(object);
        if (done != null) {
            return (E) done;
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        E target = null;
        if (key != null) {
            Object id = get(object, key);
            for (Object o : snapshot(clazz)) {
                if (Objects.equals(get(o, key), id)) {
                    target = (E) o;
                    break;
                }
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + id + " in " + clazz.getSimpleName());
            }
        }
        boolean fresh = target == null;
        if (fresh) {
            try {
                target = (E) clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
            }
        }
        cache.put(object, target);
        for (Field f : fields(clazz)) {
            Object v = get(object, f);
            if (v instanceof RealmObject) {
                v = copy((RealmObject) v, update, cache);
            } else if (v instanceof RealmList || (v == null && f.getType() == RealmList.class)) {
                // A managed object's list is never null: an unset one is stored empty.
                List<Object> items = new ArrayList<>();
                for (Object e : v == null ? new RealmList<>() : (RealmList<?>) v) {
                    items.add(e instanceof RealmObject ? copy((RealmObject) e, update, cache) : e);
                }
                // A stored list keeps its identity, so adapters showing it see the update.
                RealmList<Object> list = fresh ? null : (RealmList<Object>) get(target, f);
                if (list == null) {
                    list = new RealmList<>();
                }
                list.replaceItems(items);
                v = list;
            }
            set(target, f, v);
        }
        if (fresh) {
            target.managed = true;
            synchronized (LOCK) {
                List<RealmObject> table = tables.get(clazz);
                if (table == null) {
                    table = new ArrayList<>();
                    tables.put(clazz, table);
                }
                table.add(target);
            }
        }
        changed();
        return target;
    }

    static void delete(RealmObject object) {
        synchronized (LOCK) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        break;
                    }
                }
            }
        }
        object.deleted = true;
        changed();
    }

    static void deleteAll() {
        synchronized (LOCK) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject o : table) {
                    o.deleted = true;
                }
            }
            tables.clear();
        }
        changed();
    }

    // ---- fields

    /** The stored fields: declared fields of the model and its superclasses below RealmObject. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = fields.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            fields.put(clazz, list);
        }
        return list;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private static Object get(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The values a field path ("session.merchant.id") reaches from an object. A path through a
     * list reaches every element; a null link reaches null.
     */
    static List<Object> values(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) {
                    next.add(null);
                    continue;
                }
                Object v = get(o, field(o.getClass(), name));
                if (v instanceof RealmList) {
                    next.addAll((RealmList<?>) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    // ---- listeners

    /** A listener and the rows (and their hashes) that its last notice showed. */
    private static final class Entry {
        final List<?> owner;
        final Realm realm;
        final OrderedRealmCollectionChangeListener<Object> listener;
        final Handler handler;
        List<Object> rows;
        long[] hashes;

        Entry(List<?> owner, Realm realm, OrderedRealmCollectionChangeListener<Object> listener) {
            this.owner = owner;
            this.realm = realm;
            this.listener = listener;
            Looper looper = Looper.myLooper();
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            this.rows = new ArrayList<Object>(owner);
            this.hashes = hashes(rows);
        }

        void deliver() {
            synchronized (listeners) {
                if (!listeners.contains(this)) {
                    return;
                }
                if (realm != null && realm.isClosed()) {
                    listeners.remove(this);
                    return;
                }
            }
            List<Object> now = new ArrayList<Object>(owner);
            long[] nowHashes = hashes(now);
            Changes changes = new Changes(rows, hashes, now, nowHashes);
            rows = now;
            hashes = nowHashes;
            if (!changes.isEmpty()) {
                listener.onChange(owner, changes);
            }
        }
    }

    /**
     * What turned one list of rows into the next, by object identity. The rows kept in place are
     * the longest run that stays in order; a row that moved counts as deleted and inserted.
     */
    private static final class Changes implements OrderedCollectionChangeSet {
        private final Range[] deletions;
        private final Range[] insertions;
        private final Range[] changes;

        Changes(List<Object> before, long[] beforeHashes, List<Object> after, long[] afterHashes) {
            Map<Object, ArrayDeque<Integer>> at = new IdentityHashMap<>();
            for (int i = 0; i < before.size(); i++) {
                ArrayDeque<Integer> indices = at.get(before.get(i));
                if (indices == null) {
                    indices = new ArrayDeque<>();
                    at.put(before.get(i), indices);
                }
                indices.add(i);
            }
            int[] from = new int[after.size()];
            for (int j = 0; j < after.size(); j++) {
                ArrayDeque<Integer> indices = at.get(after.get(j));
                from[j] = indices == null || indices.isEmpty() ? -1 : indices.poll();
            }
            boolean[] kept = inOrder(from);
            boolean[] stays = new boolean[before.size()];
            boolean[] inserted = new boolean[after.size()];
            boolean[] changed = new boolean[after.size()];
            for (int j = 0; j < after.size(); j++) {
                if (kept[j]) {
                    stays[from[j]] = true;
                    changed[j] = beforeHashes[from[j]] != afterHashes[j];
                } else {
                    inserted[j] = true;
                }
            }
            boolean[] deleted = new boolean[before.size()];
            for (int i = 0; i < before.size(); i++) {
                deleted[i] = !stays[i];
            }
            deletions = ranges(deleted);
            insertions = ranges(inserted);
            changes = ranges(changed);
        }

        boolean isEmpty() {
            return deletions.length == 0 && insertions.length == 0 && changes.length == 0;
        }

        @Override
        public Range[] getDeletionRanges() {
            return deletions;
        }

        @Override
        public Range[] getInsertionRanges() {
            return insertions;
        }

        @Override
        public Range[] getChangeRanges() {
            return changes;
        }

        /** Marks the longest increasing run of the old indices (-1: a new row). */
        private static boolean[] inOrder(int[] from) {
            int n = from.length;
            int[] tails = new int[n];
            int[] previous = new int[n];
            int length = 0;
            for (int j = 0; j < n; j++) {
                if (from[j] < 0) {
                    continue;
                }
                int lo = 0;
                int hi = length;
                while (lo < hi) {
                    int mid = (lo + hi) >>> 1;
                    if (from[tails[mid]] < from[j]) {
                        lo = mid + 1;
                    } else {
                        hi = mid;
                    }
                }
                previous[j] = lo > 0 ? tails[lo - 1] : -1;
                tails[lo] = j;
                if (lo == length) {
                    length++;
                }
            }
            boolean[] kept = new boolean[n];
            for (int j = length > 0 ? tails[length - 1] : -1; j >= 0; j = previous[j]) {
                kept[j] = true;
            }
            return kept;
        }

        private static Range[] ranges(boolean[] marked) {
            List<Range> list = new ArrayList<>();
            for (int i = 0; i < marked.length; i++) {
                if (marked[i]) {
                    int start = i;
                    while (i + 1 < marked.length && marked[i + 1]) {
                        i++;
                    }
                    list.add(new Range(start, i - start + 1));
                }
            }
            return list.toArray(new Range[0]);
        }
    }

    @SuppressWarnings("unchecked")
    static void addListener(List<?> owner, Realm realm, OrderedRealmCollectionChangeListener<?> listener) {
        Entry entry = new Entry(owner, realm, (OrderedRealmCollectionChangeListener<Object>) listener);
        synchronized (listeners) {
            listeners.add(entry);
        }
    }

    static void removeListener(List<?> owner, Object listener) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Entry e = listeners.get(i);
                if (e.owner == owner && e.listener == listener) {
                    listeners.remove(i);
                }
            }
        }
    }

    /** Each Looper first moves on to the committed version, then its listeners hear of it. */
    private static void notifyListeners(final long committed) {
        List<Entry> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        Map<Looper, List<Entry>> byLooper = new HashMap<>();
        for (Looper looper : seen.keySet()) {
            byLooper.put(looper, new ArrayList<Entry>());
        }
        for (Entry e : copy) {
            List<Entry> entries = byLooper.get(e.handler.getLooper());
            if (entries == null) {
                entries = new ArrayList<>();
                byLooper.put(e.handler.getLooper(), entries);
            }
            entries.add(e);
        }
        for (final Map.Entry<Looper, List<Entry>> each : byLooper.entrySet()) {
            new Handler(each.getKey()).post(new Runnable() {
                @Override
                public void run() {
                    Long now = seen.get(each.getKey());
                    if (now == null || now < committed) {
                        seen.put(each.getKey(), committed);
                    }
                    for (Entry e : each.getValue()) {
                        e.deliver();
                    }
                }
            });
        }
    }

    /** Each row's hash of its values (links included), to tell which rows changed. */
    private static long[] hashes(List<Object> rows) {
        long[] h = new long[rows.size()];
        for (int i = 0; i < h.length; i++) {
            h[i] = hash(rows.get(i), DEPTH, new IdentityHashMap<Object, Boolean>());
        }
        return h;
    }

    private static long hash(Object v, int depth, Map<Object, Boolean> seen) {
        if (v == null) {
            return 0;
        }
        if (v instanceof RealmObject) {
            long h = System.identityHashCode(v) + (((RealmObject) v).deleted ? 1 : 0);
            if (depth == 0 || seen.put(v, Boolean.TRUE) != null) {
                return h;
            }
            for (Field f : fields(v.getClass())) {
                h = 31 * h + hash(get(v, f), depth - 1, seen);
            }
            return h;
        }
        if (v instanceof RealmList) {
            long h = 1;
            for (Object e : (RealmList<?>) v) {
                h = 31 * h + hash(e, depth, seen);
            }
            return h;
        }
        if (v instanceof byte[]) {
            return Arrays.hashCode((byte[]) v);
        }
        return v.hashCode();
    }
}
