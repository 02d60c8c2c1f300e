/*
 * Shows the article filter options as header rows and checkable rows, with one-choice-per-group
 * behaviour: items of type 1 form one group labelled by string resource, items of type 2 another
 * labelled by plain text. A click on an unchecked row checks it and unchecks every other row of
 * the same type, changing the Item objects in place so whoever holds the list from getData sees
 * the selection.
 */
package com.evdarix.mlks.core.ui.search.articles.filters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.mlks.R;

import java.util.ArrayList;
import java.util.List;

public class ArticlesFiltersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public List<Item> items = new ArrayList<>();

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// View type 0 is a header; every other type uses the checkbox row layout, as mapped in
		// getItemViewType.
		if (viewType == 0) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_article_filters_item_header, parent, false);
			viewHolder = new HeaderViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_article_filters_item_value, parent, false);
			viewHolder = new ItemViewHolder(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		final Item item = items.get(position);
		// Header and type 1 rows take their label from a string resource id, other types from
		// plain text.
		if (item.type == 0) {
			HeaderViewHolder vh = (HeaderViewHolder) holder;
			vh.text.setText(item.textId);
		} else if(item.type == 1) {
			final ItemViewHolder itemHolder = (ItemViewHolder) holder;
			itemHolder.text.setText(item.textId);

			itemHolder.checkBox.setChecked(item.isChecked);
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking an already checked row does nothing, so clicks never leave a group
					// with no selection.
					if (itemHolder.checkBox.isChecked()) {
						return;
					}

					selectTypeOne(position);
				}
			});
		} else {
			final ItemViewHolder itemHolder = (ItemViewHolder) holder;
			itemHolder.text.setText(item.text);

			itemHolder.checkBox.setChecked(item.isChecked);
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemHolder.checkBox.isChecked()) {
						return;
					}

					selectTypeTwo(position);
				}
			});
		}
	}

	public final void selectTypeOne(int position) {
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (item.type == 1) {
				// Only rows of the same type change; for position 3 in group 1, row 3 becomes
				// checked and every other type 1 row unchecked, while type 2 rows keep their
				// state.
				item.isChecked = i == position;
				notifyItemChanged(i);
			}
		}
	}

	public final void selectTypeTwo(int position) {
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);

			if (item.type == 2) {
				item.isChecked = i == position;
				notifyItemChanged(i);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Both checkable types share view type 1 because they use the same layout.
		return items.get(position).type == 0 ? 0 : 1;
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		// Drops the click listener so a recycled holder keeps no handler bound to its old
		// position.
		holder.itemView.setOnClickListener(null);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Keeps the given list itself, not a copy, so selections are made on the caller's items.
	 */
	public void setData(List<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public List<Item> getData() {
		return items;
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public final TextView text;

		public HeaderViewHolder(@NonNull View itemView) {
			super(itemView);
			this.text = itemView.findViewById(R.id.text);
		}
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public final TextView text;
		public final CheckBox checkBox;

		public ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			this.text = itemView.findViewById(R.id.text);
			this.checkBox = itemView.findViewById(R.id.checkbox);
		}
	}
}
