// In-memory stand-in for Realm's io.realm.RealmQuery, because Realm's native library is
// Android-only and can't load under Robolectric. Only the members the app calls are here.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A query over one model class. Conditions are joined with AND; field names are the models'
 * Java field names. The query runs when findAll or findFirst is called.
 */
public class RealmQuery<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<RealmStore.QueryFilter> filters = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /** Case-sensitive match of a String field; a null value matches a null field. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field f = RealmStore.field(clazz, fieldName);
        RealmStore.checkType(clazz, f, String.class);
        filters.add(row -> Objects.equals(value, RealmStore.read(f, row)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field f = RealmStore.field(clazz, fieldName);
        RealmStore.checkType(clazz, f, boolean.class, Boolean.class);
        filters.add(row -> Objects.equals(value, RealmStore.read(f, row)));
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        RealmStore.comparator(clazz, fieldName, sortOrder); // checks the field now, as Realm does
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    /** The matching objects as they are at this moment; later writes do not change the result. */
    public RealmResults<E> findAll() {
        List<E> rows = store.select(clazz, filters);
        if (sortField != null) {
            rows.sort(RealmStore.comparator(clazz, sortField, sortOrder));
        }
        return new RealmResults<>(store, clazz, rows);
    }

    /** The first matching object in result order, or null when none matches. */
    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
