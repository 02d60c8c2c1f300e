/*
 * Shows titles from a RealmResults in a RecyclerView, one line of text per title, and passes taps
 * to an OnClickListener. It starts with no data until updateData supplies results. destroy drops
 * the listener, so taps after it do nothing.
 */
package com.evdarix.mlks.core.ui.search.titles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.R;

import io.realm.RealmRecyclerViewAdapter;

public class SearchTitlesAdapter extends RealmRecyclerViewAdapter<KCTitle, RecyclerView.ViewHolder> {

    @Nullable
    public OnClickListener clickListener;

    public SearchTitlesAdapter(@Nullable OnClickListener clickListener) {
        // Starts with null data; true enables automatic updates when the Realm data changes.
        super(null, true);
        this.clickListener = clickListener;
    }

    public void destroy() {
        clickListener = null;
    }

    /**
     * Implemented by the owner: the adapter calls only onSearchClickTitle, and SearchTitlesView
     * calls the other two.
     */
    public interface OnClickListener {
        void onClickTitleNewSearch();

        void onCloseKeyboard();

        void onSearchClickTitle(KCTitle title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KCTitle title = getItem(position);
        ((SearchTitleViewHolder) holder).text.setText(title.getName());
        // Set again on each bind with that row's title; the null check runs at tap time so it
        // still holds after destroy.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSearchClickTitle(title);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_title_item, parent, false);
        return new SearchTitleViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the listener stops a recycled row from keeping the old title.
        holder.itemView.setOnClickListener(null);
    }

    public static class SearchTitleViewHolder extends RecyclerView.ViewHolder {

        public final TextView text;

        public SearchTitleViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
