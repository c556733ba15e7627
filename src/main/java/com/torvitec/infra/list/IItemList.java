/*
 * Read access plus change subscription for an observable list; it has no mutators of its own.
 */
package com.torvitec.infra.list;

import java.util.List;

/**
 * A list that tells its listeners when its content changes.
 */
public interface IItemList<T> {
    List<T> getCopyOfDataList();

    int getCount();

    T get(int position);

    void registerChangeListener(IItemListChangeListener listener);

    void unregisterChangeListener(IItemListChangeListener listener);
}
