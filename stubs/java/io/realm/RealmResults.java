// In-memory stand-in for Realm's io.realm.RealmResults, because Realm's native library is
// Android-only and can't load under Robolectric. Only the members the app calls are here.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a query: a read-only list of the stored instances themselves, taken when the
 * query ran. Unlike Realm's auto-updating results it does not follow later writes, except that
 * deleteAllFromRealm empties it.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(RealmStore store, Class<E> clazz, List<E> rows) {
        this.store = store;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** A new result holding the same objects ordered by fieldName. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(RealmStore.comparator(clazz, fieldName, sortOrder));
        return new RealmResults<>(store, clazz, sorted);
    }

    /**
     * Removes every object of this result from the store; must run inside a write transaction.
     * Returns false when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        store.delete(clazz, rows);
        rows.clear();
        return true;
    }
}
