// Stand-in for realm-android-adapters' RealmRecyclerViewAdapter (in-memory Realm; the real
// library needs Android native code).
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over Realm data. With autoUpdate, while attached to a RecyclerView it
 * calls notifyDataSetChanged() after each change to RealmResults data.
 */
public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    /**
     * Refreshes the whole list on each change, where the library's adapter notifies the inserted,
     * removed and changed ranges.
     */
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();
    @Nullable
    private OrderedRealmCollection<T> data;
    private boolean attached;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (attached) return;
        attached = true;
        listen(true);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        listen(false);
        attached = false;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Nullable
    public T getItem(int index) {
        return data != null && index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return data;
    }

    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        listen(false);
        this.data = data;
        listen(true);
        notifyDataSetChanged();
    }

    private void listen(boolean on) {
        // Only RealmResults are watched in this stub; the library also watches a RealmList.
        if (!autoUpdate || !attached || !(data instanceof RealmResults)) return;
        RealmResults<T> results = (RealmResults<T>) data;
        if (on) results.addChangeListener(listener); else results.removeChangeListener(listener);
    }
}
