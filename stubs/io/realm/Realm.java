// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per thread and configuration name; the instances of a name share one in-memory
 * store. close() does nothing, so objects stay usable after it.
 */
public class Realm implements Closeable {
    final RealmStore store;

    Realm(RealmStore store) {
        this.store = store;
    }

    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return RealmStore.of(configuration.name).instances.get();
    }

    /** Drops every object and change listener stored under the configuration's name. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmStore.of(configuration.name).clear();
        return true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type, () -> store.all(type));
    }

    // Transactions

    /** Waits while another thread is in a write transaction; a nested call throws. */
    public void beginTransaction() {
        if (isInTransaction()) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.writeLock.lock();
    }

    public void commitTransaction() {
        store.end(true);
    }

    /** Ends the transaction without notifying; the changes already made are kept (no rollback). */
    public void cancelTransaction() {
        store.end(false);
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction at once, on the calling thread. */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    // Objects

    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKey) {
        return store.create(type, primaryKey);
    }

    public void insert(RealmObject object) {
        store.upsert(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.upsert(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(store.upsert(object, done));
        return managed;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmStore.detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(RealmStore.detach(object, done));
        return copies;
    }

    /** Called after each commit on this store. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        store.watch(this, listener, () -> listener.onChange(this));
    }

    @Override
    public void close() {
    }
}
