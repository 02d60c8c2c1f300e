// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

import io.reactivex.Observable;
import io.realm.rx.CollectionChange;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A live, read-only list: the query runs again on the first read after the store changed (on a
 * Looper thread, after the change was delivered there).
 * Iterators walk a snapshot, so the loop body may change the fields that were queried.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    /**
     * Every listener call gets this one shared changeset, which adds no members of its own,
     * whereas Realm describes the inserted, deleted and changed ranges of each change.
     */
    private static final OrderedCollectionChangeSet CHANGES = new OrderedCollectionChangeSet() {
    };

    private final RealmStore store;
    private final Class<?> type;
    private final Supplier<List<Object>> source;
    private final Predicate<Object> filter;
    private final List<Comparator<Object>> sorts;
    private List<E> items;
    private long version;

    RealmResults(RealmStore store, Class<?> type, Supplier<List<Object>> source, Predicate<Object> filter,
                 List<Comparator<Object>> sorts) {
        this.store = store;
        this.type = type;
        this.source = source;
        this.filter = filter;
        this.sorts = sorts;
    }

    @SuppressWarnings("unchecked")
    private synchronized List<E> items() {
        long current = store == null ? 0 : store.versionHere();
        if (items == null || version != current) {
            List<E> found = new ArrayList<>();
            for (Object object : source.get()) if (filter.test(object)) found.add((E) object);
            for (Comparator<Object> sort : sorts) found.sort(sort);
            items = Collections.unmodifiableList(found);
            version = current;
        }
        return items;
    }

    @Override
    public E get(int index) {
        return items().get(index);
    }

    @Override
    public int size() {
        return items().size();
    }

    @Override
    public Iterator<E> iterator() {
        return items().iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return items().listIterator(index);
    }

    @Override
    public E first() {
        List<E> list = items();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(0);
    }

    @Override
    public E last() {
        List<E> list = items();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(list.size() - 1);
    }

    /** New results sorted by this field first, then by the current order. */
    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String field, Sort order) {
        List<Comparator<Object>> more = new ArrayList<>(sorts);
        more.add(RealmQuery.order(type, field, order));
        return new RealmResults<>(store, type, source, filter, more);
    }

    /**
     * Always true in this stub, unlike Realm, where results become invalid once their Realm is
     * closed.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Always true, since queries here run at once; in Realm, results of an async query stay
     * unloaded until their first result arrives.
     */
    public boolean isLoaded() {
        return true;
    }

    /**
     * Does no work and returns true, whereas Realm blocks here until an async query has finished
     * loading.
     */
    public boolean load() {
        return true;
    }

    public boolean deleteAllFromRealm() {
        List<E> list = items();
        store.delete(list);
        return !list.isEmpty();
    }

    public void deleteFromRealm(int location) {
        store.delete(Arrays.asList(get(location)));
    }

    // Listeners: called after a commit that changed the results or a field of one of their objects

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        watch(listener, () -> listener.onChange(this));
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        watch(listener, () -> listener.onChange(this, CHANGES));
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.unwatch(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        store.unwatch(this, listener);
    }

    public void removeAllChangeListeners() {
        store.unwatch(this, null);
    }

    /** Emits these results at once, then after each change, until disposed. */
    public Observable<CollectionChange<RealmResults<E>>> asChangesetObservable() {
        return Observable.create(emitter -> {
            OrderedRealmCollectionChangeListener<RealmResults<E>> listener =
                    (results, changes) -> emitter.onNext(new CollectionChange<>(results));
            emitter.onNext(new CollectionChange<>(this));
            addChangeListener(listener);
            emitter.setCancellable(() -> removeChangeListener(listener));
        });
    }

    /**
     * Realm throws IllegalStateException when a listener is added on a thread without a Looper;
     * here such a listener is kept and runs at once on the committing thread.
     */
    private void watch(Object listener, Runnable call) {
        if (store == null) throw new IllegalStateException("Only results of a managed Realm can be observed.");
        int[] seen = {signature()};
        store.watch(this, listener, () -> {
            int now = signature();
            if (now != seen[0]) {
                seen[0] = now;
                call.run();
            }
        });
    }

    private int signature() {
        int hash = 1;
        for (E item : items()) {
            hash = 31 * hash + System.identityHashCode(item);
            if (item instanceof RealmObject) hash = 31 * hash + Arrays.hashCode(RealmStore.tokens(item));
        }
        return hash;
    }
}
