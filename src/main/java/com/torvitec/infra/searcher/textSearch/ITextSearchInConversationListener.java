/*
 * Called by ConversationSearcher when a before/after search ends, with success or failure.
 */
package com.torvitec.infra.searcher.textSearch;

/**
 * Told when the messages around a text search result are loaded, or could not be.
 */
public interface ITextSearchInConversationListener {
    void onTextSearchInConversationUpdated();

    void onFailure();
}
