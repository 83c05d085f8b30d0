// Stands in for Realm's database (a native Android library that cannot load here): a query over a
// table or a list. Conditions are joined by AND; or() starts an alternative, and beginGroup/endGroup
// nest. A field name may be a path through links ("session.merchant.id"); through a list it
// matches when any element does.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E> {

    /** Where the rows come from, read again each time the query runs. */
    interface Source<E> {
        List<E> rows();
    }

    private interface Condition {
        boolean test(Object row);
    }

    private interface Test {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Source<E> source;
    /** Open groups, innermost first; each is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private long limit = -1;

    /**
     * The Realm is only passed on to the results, and nothing here checks whether it is closed;
     * Realm throws IllegalStateException when a query on a closed Realm is built or run.
     */
    RealmQuery(Realm realm, Source<E> source) {
        this.realm = realm;
        this.source = source;
        beginGroup();
    }

    // ---- conditions

    private RealmQuery<E> add(final String fieldName, final Test test) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(new Condition() {
            @Override
            public boolean test(Object row) {
                // A field name that does not exist fails only when the query runs, because
                // RealmStore.values throws then; Realm rejects it as soon as the condition is
                // added.
                for (Object v : RealmStore.values(row, fieldName)) {
                    if (test.test(v)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return this;
    }

    private RealmQuery<E> equal(String fieldName, final Object value) {
        return add(fieldName, new Test() {
            @Override
            public boolean test(Object v) {
                return same(v, value);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String value) {
        return add(fieldName, new Test() {
            @Override
            public boolean test(Object v) {
                return !same(v, value);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, final Integer value) {
        return add(fieldName, new Test() {
            @Override
            public boolean test(Object v) {
                return !same(v, value);
            }
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, new Test() {
            @Override
            public boolean test(Object v) {
                return v == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, new Test() {
            @Override
            public boolean test(Object v) {
                return v != null;
            }
        });
    }

    private RealmQuery<E> greater(String fieldName, final Object value) {
        return add(fieldName, new Test() {
            @Override
            public boolean test(Object v) {
                return v != null && compare(v, value) > 0;
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return greater(fieldName, value);
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, new Test() {
            @Override
            public boolean test(Object v) {
                return v != null && value != null && v.toString().contains(value);
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Condition>> group = groups.pop();
        List<List<Condition>> outer = groups.peek();
        outer.get(outer.size() - 1).add(new Condition() {
            @Override
            public boolean test(Object row) {
                return matches(group, row);
            }
        });
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    // ---- order and size

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    /**
     * Any value is accepted here: 0 gives no rows and a negative value means no cap. Realm rejects
     * values below 1 with IllegalArgumentException.
     */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    // ---- results

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    /** Long for whole-number fields, Double for others, null when no row matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E row : run()) {
            Object v = firstValue(row, fieldName);
            if (v instanceof Number && (max == null || compare(v, max) > 0)) {
                max = (Number) v;
            }
        }
        if (max == null) {
            return null;
        }
        return max instanceof Double || max instanceof Float ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    /** The matching rows, sorted and cut to the limit. */
    List<E> run() {
        List<List<Condition>> root = groups.getLast();
        List<E> rows = new ArrayList<>();
        for (E row : source.rows()) {
            if (row instanceof RealmObject && ((RealmObject) row).deleted) {
                continue;
            }
            if (matches(root, row)) {
                rows.add(row);
            }
        }
        if (!sortFields.isEmpty()) {
            rows.sort(new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.size(); i++) {
                        String name = sortFields.get(i);
                        int c = compareNullsFirst(firstValue(a, name), firstValue(b, name));
                        if (c != 0) {
                            return sortOrders.get(i) == Sort.DESCENDING ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        if (limit >= 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, (int) limit));
        }
        return rows;
    }

    private static boolean matches(List<List<Condition>> group, Object row) {
        for (List<Condition> alternative : group) {
            boolean all = true;
            for (Condition c : alternative) {
                if (!c.test(row)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    // ---- values

    private static Object firstValue(Object row, String fieldName) {
        List<Object> values = RealmStore.values(row, fieldName);
        return values.isEmpty() ? null : values.get(0);
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    private static int compareNullsFirst(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return compare(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
