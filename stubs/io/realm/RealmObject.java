// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the models. A managed object is the stored instance itself, so reads and writes
 * go straight to its fields.
 */
public abstract class RealmObject {
    transient RealmStore store;
    transient boolean deleted;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("This object is not managed by Realm.");
        store.delete(List.of(this));
    }

    /** False once deleted; an unmanaged object is valid. */
    public final boolean isValid() {
        return !deleted;
    }

    /** Called after a commit that changed a field of this object. */
    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        watch(listener, (object, changes) -> listener.onChange((E) object));
    }

    /** Called after a commit that changed a field of this object, with the changed fields. */
    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> void addChangeListener(RealmObjectChangeListener<E> listener) {
        watch(listener, (object, changes) -> listener.onChange((E) object, changes));
    }

    /** Stops a listener that addChangeListener added. */
    public final <E extends RealmObject> void removeChangeListener(RealmChangeListener<E> listener) {
        if (store != null) store.unwatch(this, listener);
    }

    /** Stops a listener that addChangeListener(RealmObjectChangeListener) added. */
    public final <E extends RealmObject> void removeChangeListener(RealmObjectChangeListener<E> listener) {
        if (store != null) store.unwatch(this, listener);
    }

    private void watch(Object listener, RealmObjectChangeListener<RealmObject> call) {
        if (store == null) throw new IllegalArgumentException("Only objects managed by Realm can be observed.");
        RealmStore observed = store;
        List<String> names = new ArrayList<>(RealmStore.fields(getClass()).keySet());
        int[][] seen = {RealmStore.tokens(this)};
        observed.watch(this, listener, () -> {
            if (deleted) {
                observed.unwatch(this, listener);
                return;
            }
            int[] now = RealmStore.tokens(this);
            List<String> changed = new ArrayList<>();
            for (int i = 0; i < now.length; i++) if (now[i] != seen[0][i]) changed.add(names.get(i));
            seen[0] = now;
            if (!changed.isEmpty()) call.onChange(this, changed::contains);
        });
    }
}
