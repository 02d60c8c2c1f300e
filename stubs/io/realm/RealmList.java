// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

import java.util.ArrayList;

/** A plain ArrayList; in a managed object it is the stored list itself. */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    @Override
    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(0);
    }

    @Override
    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(size() - 1);
    }

    /** A query over the current elements. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store(), null, () -> new ArrayList<>(this));
    }

    /** Deletes the elements from the Realm, which also empties this list. */
    public boolean deleteAllFromRealm() {
        RealmStore store = store();
        boolean had = !isEmpty();
        if (store != null) store.delete(new ArrayList<>(this));
        clear();
        return had;
    }

    private RealmStore store() {
        for (E element : this) if (element instanceof RealmObject) return ((RealmObject) element).store;
        return null;
    }
}
