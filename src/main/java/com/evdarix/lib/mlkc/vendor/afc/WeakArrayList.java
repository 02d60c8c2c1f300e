package com.evdarix.lib.mlkc.vendor.afc;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list that holds its elements through weak references: an element that nothing else holds may be
 * collected, and then reads as null until {@link #expurge()} drops it.
 */
public class WeakArrayList<T> extends AbstractList<T> {

    private final ArrayList<WeakReference<T>> references = new ArrayList<>();

    @Override
    public T get(int index) {
        return references.get(index).get();
    }

    @Override
    public int size() {
        return references.size();
    }

    @Override
    public void add(int index, T element) {
        references.add(index, new WeakReference<>(element));
    }

    @Override
    public T set(int index, T element) {
        return references.set(index, new WeakReference<>(element)).get();
    }

    @Override
    public T remove(int index) {
        return references.remove(index).get();
    }

    /**
     * Drops the elements that were collected.
     */
    public void expurge() {
        for (Iterator<WeakReference<T>> iterator = references.iterator(); iterator.hasNext(); ) {
            if (iterator.next().get() == null) iterator.remove();
        }
    }
}
