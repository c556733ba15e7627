/*
 * Keeps items in a plain ArrayList guarded by its own monitor, and listeners in a copy-on-write
 * list so they can be iterated while others register. Every change holds the lock only for the
 * list operation and notifies after releasing it. A listener may therefore read or change the list
 * without deadlock, but it may already see changes made after the one that triggered it.
 */
package com.torvitec.infra.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe list that calls each registered listener after every change, except the
 * "WithoutNotification" ones (the caller then calls fireDataChanged once it is done).
 */
public class ArrayItemList<T> implements IItemList<T> {
    private final List<T> m_items = new ArrayList<>();
    private final List<IItemListChangeListener> m_listeners = new CopyOnWriteArrayList<>();

    public void add(T item) {
        synchronized (m_items) {
            m_items.add(item);
        }
        fireDataChanged();
    }

    public void add(int position, T item) {
        synchronized (m_items) {
            // A position outside 0 to size throws IndexOutOfBoundsException, and then nobody is
            // notified.
            m_items.add(position, item);
        }
        fireDataChanged();
    }

    public void addWithoutNotification(T item) {
        synchronized (m_items) {
            m_items.add(item);
        }
    }

    public void addAll(Collection<? extends T> items) {
        synchronized (m_items) {
            m_items.addAll(items);
        }
        fireDataChanged();
    }

    /**
     * Adds the item unless the list already holds an equal one.
     */
    public void uniqueAdd(T item) {
        synchronized (m_items) {
            // The check and the add run under one lock, so two threads cannot both add the same
            // item. Equality is the items' equals.
            if (m_items.contains(item))
                return;
            m_items.add(item);
        }
        fireDataChanged();
    }

    public void replaceAll(Collection<? extends T> items) {
        synchronized (m_items) {
            m_items.clear();
            m_items.addAll(items);
        }
        fireDataChanged();
    }

    /** Replaces the items without telling the listeners (the caller tells them when it is done). */
    public void replaceAllWithoutNotification(Collection<? extends T> items) {
        synchronized (m_items) {
            m_items.clear();
            m_items.addAll(items);
        }
    }

    public void delete(T item) {
        boolean removed;
        synchronized (m_items) {
            removed = m_items.remove(item);
        }
        // Listeners hear only of a real removal, whereas clear and replaceAll notify even when
        // nothing changed.
        if (removed)
            fireDataChanged();
    }

    public void deleteWithoutNotification(T item) {
        synchronized (m_items) {
            m_items.remove(item);
        }
    }

    public void clear() {
        synchronized (m_items) {
            m_items.clear();
        }
        fireDataChanged();
    }

    @Override
    public T get(int position) {
        synchronized (m_items) {
            // Positions may shift between a getCount and this call when other threads change the
            // list. getCopyOfDataList gives a stable view.
            return m_items.get(position);
        }
    }

    @Override
    public int getCount() {
        synchronized (m_items) {
            return m_items.size();
        }
    }

    @Override
    public List<T> getCopyOfDataList() {
        synchronized (m_items) {
            return new ArrayList<>(m_items);
        }
    }

    @Override
    public void registerChangeListener(IItemListChangeListener listener) {
        // A listener registered twice is still called once per change.
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    @Override
    public void unregisterChangeListener(IItemListChangeListener listener) {
        m_listeners.remove(listener);
    }

    public void fireDataChanged() {
        for (IItemListChangeListener listener : m_listeners)
            listener.dataChanged();
    }
}
