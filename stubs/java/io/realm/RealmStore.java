// In-memory stand-in for the storage behind Realm (io.realm), because Realm's native library is
// Android-only and can't load under Robolectric. This class is not part of Realm's API; it holds
// the objects of one configuration name and the field lookups the queries use.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per configuration name. Objects are kept as the same instances that were inserted or
 * created, one table per model class in insertion order. Reads and writes of the tables are
 * synchronized on the store; a write transaction is a lock held by one thread at a time, as in
 * Realm, where a second thread's transaction waits for the first.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, Table> tables = new HashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();

    private static final class Table {
        final List<Object> rows = new ArrayList<>();
        final Set<Object> members = Collections.newSetFromMap(new IdentityHashMap<>());
    }

    private RealmStore() {
    }

    static RealmStore forName(String name) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(name, n -> new RealmStore());
        }
    }

    // ---- transactions ----

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- tables ----

    /** Adds each object not yet stored; an object already stored is left where it is. */
    synchronized void insert(Collection<?> objects) {
        for (Object o : objects) {
            Table table = tables.computeIfAbsent(o.getClass(), c -> new Table());
            if (table.members.add(o)) {
                table.rows.add(o);
            }
        }
    }

    synchronized void delete(Class<?> clazz, Collection<?> objects) {
        Table table = tables.get(clazz);
        if (table == null) {
            return;
        }
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        table.rows.removeIf(gone::contains);
        table.members.removeAll(gone);
    }

    synchronized void clear() {
        tables.clear();
    }

    /** The stored objects of clazz that pass every filter, in store order. */
    synchronized <E> List<E> select(Class<E> clazz, List<QueryFilter> filters) {
        List<E> out = new ArrayList<>();
        Table table = tables.get(clazz);
        if (table == null) {
            return out;
        }
        for (Object row : table.rows) {
            boolean keep = true;
            for (QueryFilter f : filters) {
                if (!f.matches(row)) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                out.add(clazz.cast(row));
            }
        }
        return out;
    }

    // ---- fields ----

    interface QueryFilter {
        boolean matches(Object row);
    }

    /**
     * The instance field named fieldName, declared in clazz or a superclass. Static fields are not
     * stored, so they are not found. An unknown name throws, as Realm's query does.
     */
    static Field field(Class<?> clazz, String fieldName) {
        Map<String, Field> byName = FIELDS.computeIfAbsent(clazz, RealmStore::collectFields);
        Field f = byName.get(fieldName);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName
                    + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        return f;
    }

    private static Map<String, Field> collectFields(Class<?> clazz) {
        Map<String, Field> byName = new HashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || byName.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                byName.put(f.getName(), f);
            }
        }
        return byName;
    }

    static Object read(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws unless the field's type is one of the given types, as Realm's typed queries do. */
    static void checkType(Class<?> clazz, Field f, Class<?>... allowed) {
        for (Class<?> t : allowed) {
            if (f.getType() == t) {
                return;
            }
        }
        throw new IllegalArgumentException("Field '" + f.getName() + "' in class '"
                + clazz.getSimpleName() + "' is of type " + f.getType().getSimpleName()
                + ", which does not match the query argument.");
    }

    /**
     * Orders by the field's value: nulls first when ascending (last when descending), then the
     * values' natural order. The sort is stable. Only fields with a comparable type can be sorted.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Comparator<Object> comparator(Class<?> clazz, String fieldName, Sort order) {
        Field f = field(clazz, fieldName);
        if (!f.getType().isPrimitive() && !Comparable.class.isAssignableFrom(f.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' in class '"
                    + clazz.getSimpleName() + "' cannot be used for sorting.");
        }
        Comparator<Object> ascending = (a, b) -> {
            Comparable va = (Comparable) read(f, a);
            Comparable vb = (Comparable) read(f, b);
            if (va == null) {
                return vb == null ? 0 : -1;
            }
            if (vb == null) {
                return 1;
            }
            return va.compareTo(vb);
        };
        return order == Sort.DESCENDING ? ascending.reversed() : ascending;
    }
}
