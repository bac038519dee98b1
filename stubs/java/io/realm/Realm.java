// In-memory stand-in for Realm's io.realm.Realm, because Realm's native library is Android-only
// and can't load under Robolectric. Only the members the app calls are here.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;

/**
 * A handle on the in-memory store named by its configuration. Every handle for the same name sees
 * the same objects. Writes (insertOrUpdate, createObject, deleteAll, deleteAllFromRealm) must run
 * inside executeTransaction, which one thread at a time may hold; changes made to stored objects
 * are visible at once, since the stored objects are the app's own instances. Nothing is written to
 * disk, and there is no thread confinement and no rollback. A closed handle throws on use, as in
 * Realm; the others stay open.
 */
public class Realm {

    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;

    /** Work run by executeTransaction inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Sets the default configuration to a store named "default.realm". */
    public static synchronized void init(Context context) {
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(RealmStore.forName(configuration.name));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** Ends this handle: a later where or executeTransaction on it throws. Other handles stay open. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /**
     * Runs transaction inside a write transaction and returns once it has finished. Another
     * thread's transaction waits until this one ends; a nested call on the same thread throws.
     * If transaction throws, the exception passes on and the changes made so far stay.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkOpen();
        if (store.isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        try {
            transaction.execute(this);
        } finally {
            store.writeLock.unlock();
        }
    }

    /**
     * Stores each object. There are no primary keys, so every object not yet stored is added;
     * an object already stored stays as it is.
     */
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkOpen();
        store.checkInTransaction();
        store.insert(objects);
    }

    /** A new object made with clazz's no-argument constructor and stored at once. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        store.checkInTransaction();
        E object;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
        store.insert(Collections.singletonList(object));
        return object;
    }

    /** Removes every object of every class from this store. */
    public void deleteAll() {
        checkOpen();
        store.checkInTransaction();
        store.clear();
    }
}
