/*
 * Callback run after an observed list's content changes.
 */
package com.torvitec.infra.list;

public interface IItemListChangeListener {
    void dataChanged();
}
