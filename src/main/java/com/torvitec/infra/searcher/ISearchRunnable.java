/*
 * Runnable search task exposing its query text and a clearable result list.
 */
package com.torvitec.infra.searcher;

import com.torvitec.infra.list.ArrayItemList;

public interface ISearchRunnable extends Runnable {
    public ArrayItemList<IDisplayable> getSearchedResults();
    public void clearSearchedResults();
    public String getTextToSearch();
}
