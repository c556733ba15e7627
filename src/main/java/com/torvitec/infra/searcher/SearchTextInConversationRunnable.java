/*
 * Runs a text search inside one conversation. init stores the conversation, text and listener and
 * returns this instance for posting; run clears earlier results, checks its input, reports
 * searchStarted, then starts a thread that queries a ConversationSearcher for a chat or a room.
 * Returned records are appended to the inherited result list, messages around the first record are
 * requested, and searchFinished is reported whether that succeeds or fails. A volatile generation
 * counter, incremented by each run and captured by its thread, lets callbacks of an older run drop
 * their records once a newer run has begun.
 */
package com.torvitec.infra.searcher;

import java.util.List;

import com.torvitec.infra.contact.IContactSearchListener;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.Conversation;
import com.torvitec.infra.searcher.textSearch.ITextSearchInConversationListener;
import com.torvitec.infra.searcher.textSearch.TextSearchInConversation;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

public class SearchTextInConversationRunnable extends AbstractSearchText implements ISearchRunnable {
    private static final String LOG_TAG = "SearchTextInConversationRunnable";

    /**
     * Created on first use by getConversationSearcher and reused by later runs of this instance.
     */
    private ConversationSearcher m_conversationSearcher;
    private String m_textToSearch = "";
    private Conversation m_conversation = null;
    /**
     * Volatile so worker threads see the value most recently written by run on the posting thread.
     */
    private volatile int m_searchGeneration = 0;

    /**
     * Cleared by the clearSearchedResults override, after which pending callbacks notify nobody.
     */
    IContactSearchListener m_searchListener;

    SearchTextInConversationRunnable(){
    }

    /**
     * Overwrites the state of the reused instance; returning this lets the caller pass it straight
     * to postDelayed.
     */
    public Runnable init(Conversation conversation, String textToSearch, IContactSearchListener listener) {
        m_conversation = conversation;
        m_textToSearch = textToSearch;
        m_searchListener = listener;
        return this;
    }



    @Override
    public void run() {
        RBLog.debug(LOG_TAG, ">SearchTextInConversationRunnable :" + m_textToSearch);

        //clear so far search
        super.clearSearchedResults();

        //check text and conversation
        if (StringsUtil.isNullOrEmptyOrSpaces(m_textToSearch)) {
            // Blank or space-only text reports finished without starting a search.
            if (m_searchListener != null)
                m_searchListener.searchFinished();
            return;
        }
        // A null conversation is reported as an error, not as finished.
        if (m_conversation == null) {
            if (m_searchListener != null) {
                m_searchListener.searchError(new RainbowServiceException("conversation is null"));
            }
            return;
        }

        if (m_searchListener != null) {
            m_searchListener.searchStarted();
        }

        // Local copies keep this run's thread on its own text and conversation even if init is
        // called again on the same instance.
        final String textToSearch = m_textToSearch;
        final Conversation conversation = m_conversation;
        // First run captures 1, the next 2; if results of run 1 arrive after run 2 started, 1 != 2
        // and they are dropped.
        final int generation = ++m_searchGeneration;
        new Thread(() -> {
            RBLog.debug(LOG_TAG, "size of the text search in conversation + " + textToSearch.length());
            // Remove previous search results
            getConversationSearcher().clearSearchTextInConversationResult();

            // Texts shorter than START_TEXT_SEARCH_SIZE characters finish without searching.
            if (textToSearch.length() >= SearchMgr.START_TEXT_SEARCH_SIZE) {
                if (conversation.isChatType()) {
                    // Search in conversation
                    getConversationSearcher().searchTextInSingleConversation(conversation, textToSearch, SearchMgr.NUMBER_OF_TEXT_SEARCH_MESSAGE, new ConversationSearcher.ITextSearchInConversationResultListListener() {
                        @Override
                        public void onResultReceived(List<IDisplayable> records) {
                            // Stale results from a superseded run are ignored, and no finished
                            // event is sent for them.
                            if (generation != m_searchGeneration)
                                return;
                            addDisplayablesInSearchList(records);

                            // Takes the first record of this batch, or null when the batch is
                            // empty.
                            TextSearchInConversation firstRecord = null;
                            if (records.size() > 0) {
                                firstRecord = (TextSearchInConversation) records.get(0);
                            }
                            // searchFinished is only reported after the surrounding messages are
                            // fetched, on success and on failure alike.
                            searchMessageBeforeAndAfterSearchResult(firstRecord, new ITextSearchInConversationListener() {
                                @Override
                                public void onTextSearchInConversationUpdated() {
                                    if (m_searchListener != null) {
                                        m_searchListener.searchFinished();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (m_searchListener != null) {
                                        m_searchListener.searchFinished();
                                    }
                                }
                            });
                        }

                        // A failed search still reports finished, not an error.
                        @Override
                        public void onFailure() {
                            if (m_searchListener != null) {
                                m_searchListener.searchFinished();
                            }
                        }
                    });
                } else if (conversation.isRoomType()) {
                    // in a room
                    getConversationSearcher().searchTextInSingleRoom(conversation.getRoom(), textToSearch, SearchMgr.NUMBER_OF_TEXT_SEARCH_MESSAGE, new ConversationSearcher.ITextSearchInConversationResultListListener() {
                        @Override
                        public void onResultReceived(List<IDisplayable> records) {
                            if (generation != m_searchGeneration)
                                return;
                            addDisplayablesInSearchList(records);

                            TextSearchInConversation firstRecord = null;
                            // The room branch takes the first item of the accumulated result list
                            // rather than of this batch.
                            if (getSearchedResults().getCount() > 0) {
                                firstRecord = (TextSearchInConversation) getSearchedResults().get(0);
                            }
                            searchMessageBeforeAndAfterSearchResult(firstRecord, new ITextSearchInConversationListener() {
                                @Override
                                public void onTextSearchInConversationUpdated() {
                                    if (m_searchListener != null) {
                                        m_searchListener.searchFinished();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (m_searchListener != null) {
                                        m_searchListener.searchFinished();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            if (m_searchListener != null) {
                                m_searchListener.searchFinished();
                            }
                        }
                    });
                }
            } else {
                if (m_searchListener != null)
                    m_searchListener.searchFinished();
            }
        }).start();
    }

    @Override
    public String getTextToSearch() {
        return m_textToSearch;
    }

    @Override
    public synchronized void clearSearchedResults() {
        super.clearSearchedResults();
        m_searchListener = null;
    }

    private ConversationSearcher getConversationSearcher() {
        // Lazily created on the worker thread on first use.
        if (m_conversationSearcher == null) {
            m_conversationSearcher = new ConversationSearcher();
        }
        return m_conversationSearcher;
    }
}
