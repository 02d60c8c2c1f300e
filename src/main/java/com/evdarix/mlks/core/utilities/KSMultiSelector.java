/*
 * Tracks which adapter positions of one RecyclerView are checked while a selection mode is on, and
 * tells registered listeners after each change. Positions live in a set, so duplicates are ignored
 * and order is not kept. The selectable flag gates isItemChecked but not the set itself, so
 * turning selection off hides checks without forgetting them. Bulk changes and the mode switch
 * also call notifyDataSetChanged so visible rows rebind and read the new state; single-item
 * changes only notify listeners.
 */
package com.evdarix.mlks.core.utilities;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KSMultiSelector
{
    public final RecyclerView recyclerView;
    public final Set<Integer> selectedPositions = new HashSet<>();

    public boolean selectable = false;

    /**
     * Wrapped by Collections.synchronizedList, so single add, remove and clear calls are
     * synchronized on the list.
     */
    public final List<OnChangeListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public interface OnChangeListener
    {
        void onChange(@NonNull KSMultiSelector multiSelector);
    }

    public KSMultiSelector(@NonNull RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    public final void notifyListeners()
    {
        for (OnChangeListener listener : this.listeners)
        {
            listener.onChange(this);
        }
    }

    public void addListener(@NonNull OnChangeListener listener)
    {
        this.listeners.add(listener);
    }

    public void checkAllItems()
    {
        if (this.recyclerView.getAdapter() != null)
        {
            // Adds every position from 0 to count minus 1, e.g. {0, 1, 2} for three items, and
            // keeps any positions already there.
            for (int i = 0; i < this.recyclerView.getAdapter().getItemCount(); i++)
            {
                this.selectedPositions.add(i);
            }
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }

        // Listeners are told even when there is no adapter and nothing changed.
        this.notifyListeners();
    }

    public void clearListeners()
    {
        this.listeners.clear();
    }

    @NonNull
    public List<OnChangeListener> getListeners()
    {
        return this.listeners;
    }

    /**
     * Counts the stored positions whether or not selection is on.
     */
    public int getNumberOfSelectedItems()
    {
        return this.selectedPositions.size();
    }

    @NonNull
    public Set<Integer> getSelectedPositions()
    {
        // Returns the live set, so changes made through it bypass the listeners.
        return this.selectedPositions;
    }

    public boolean isItemChecked(int position)
    {
        return this.selectable && this.selectedPositions.contains(position);
    }

    public boolean isSelectable()
    {
        return this.selectable;
    }

    public void removeListener(@NonNull OnChangeListener listener)
    {
        this.listeners.remove(listener);
    }

    public void setItemChecked(int position, boolean checked)
    {
        if (checked)
        {
            this.selectedPositions.add(position);
        }
        else
        {
            // Set.remove boxes the int, so this removes the position value, not an element at an
            // index.
            this.selectedPositions.remove(position);
        }
        this.notifyListeners();
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
        if (this.recyclerView.getAdapter() != null)
        {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
        this.notifyListeners();
    }

    public boolean toggleItem(int position)
    {
        if (this.isItemChecked(position))
        {
            this.selectedPositions.remove(position);
        }
        else
        {
            this.selectedPositions.add(position);
        }
        this.notifyListeners();

        // The result is read back through isItemChecked; callers such as KSSelectableItemView use
        // it to update their display.
        return this.isItemChecked(position);
    }

    public void uncheckAllItems()
    {
        this.selectedPositions.clear();
        if (this.recyclerView.getAdapter() != null)
        {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
        this.notifyListeners();
    }
}
