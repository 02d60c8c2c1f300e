// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
