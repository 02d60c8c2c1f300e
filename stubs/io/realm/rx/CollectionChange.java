// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm.rx;

/** What RealmResults.asChangesetObservable() emits: the live collection after a change. */
public class CollectionChange<E> {
    private final E collection;

    public CollectionChange(E collection) {
        this.collection = collection;
    }

    public E getCollection() {
        return collection;
    }
}
