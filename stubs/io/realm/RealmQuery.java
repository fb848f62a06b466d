/*
 * Stands in for Realm Java's io.realm.RealmQuery: conditions on the entity's fields (read by
 * reflection) over one class of a Realm stand-in store; run again by each findAll result when it
 * refreshes.
 */
package io.realm;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> cls;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<Object[]> sorts = new ArrayList<>();
    private String distinctField;

    RealmQuery(Realm.Store store, Class<E> cls) {
        this.store = store;
        this.cls = cls;
    }

    private RealmQuery<E> where(String field, Predicate<Object> condition) {
        Field f = Realm.field(cls, field);
        conditions.add(object -> condition.test(Realm.get(f, object)));
        return this;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return where(field, v -> Realm.same(v, value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Object value) {
        return where(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Object value) {
        return where(field, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> isNotNull(String field) {
        return where(field, v -> v != null);
    }

    /**
     * This stub matches a field of any type by its toString text, while Realm accepts contains
     * only on string fields.
     */
    public RealmQuery<E> contains(String field, String value) {
        return where(field, v -> v != null && v.toString().contains(value));
    }

    /** Keeps the first object for each value of the field. */
    public RealmQuery<E> distinct(String field) {
        distinctField = field;
        return this;
    }

    public RealmQuery<E> sort(String field, Sort sortOrder) {
        sorts.add(new Object[]{field, sortOrder});
        return this;
    }

    /**
     * This stub reads the list once here, and it changes later only after a commit and only once a
     * change listener has been added, unlike Realm, whose findAll results on a looper thread
     * update themselves after every commit.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this, new ArrayList<>());
    }

    public E findFirst() {
        List<E> found = evaluate(new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    public Number max(String field) {
        Field f = Realm.field(cls, field);
        Object max = null;
        for (E object : evaluate(new ArrayList<>())) {
            Object value = Realm.get(f, object);
            if (value != null && (max == null || compare(value, max) > 0)) max = value;
        }
        return (Number) max;
    }

    Realm.Store store() {
        return store;
    }

    /** The matching stored objects, ordered by each sort in turn (the last one decides first). */
    @SuppressWarnings("unchecked")
    List<E> evaluate(List<Object[]> moreSorts) {
        List<E> found = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        Field distinct = distinctField == null ? null : Realm.field(cls, distinctField);
        for (RealmObject object : store.all(cls)) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) matches &= condition.test(object);
            if (matches && (distinct == null || seen.add(Realm.get(distinct, object)))) found.add((E) object);
        }
        List<Object[]> allSorts = new ArrayList<>(sorts);
        allSorts.addAll(moreSorts);
        for (Object[] sort : allSorts) {
            Field f = Realm.field(cls, (String) sort[0]);
            Comparator<E> comparator = (a, b) -> compare(Realm.get(f, a), Realm.get(f, b));
            found.sort(sort[1] == Sort.DESCENDING ? comparator.reversed() : comparator);
        }
        return found;
    }
}
