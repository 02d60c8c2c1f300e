// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

import java.util.List;

/** Implemented by RealmResults and RealmList. */
public interface OrderedRealmCollection<E> extends List<E> {
    E first();

    E last();
}
