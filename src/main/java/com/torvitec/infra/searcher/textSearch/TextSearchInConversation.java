/*
 * Built by ConversationSearcher the first time a peer appears in search results, then fed through
 * addMessage from listener threads. Found messages go into both lists, while messages loaded
 * around them go only into the full one. addMessage is synchronized and skips duplicates by
 * message id. getSearchedStringCount scans the full list, so it also counts matches among the
 * surrounding messages.
 */
package com.torvitec.infra.searcher.textSearch;

import com.torvitec.infra.manager.Conversation;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.searcher.IDisplayable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages of one conversation that hold a searched text (from the server's archive search),
 * with the messages loaded around them afterwards.
 */
public class TextSearchInConversation implements IDisplayable {
    private final String m_id;
    private final Conversation m_conversation;
    /**
     * A plain list written only inside the synchronized addMessage; its getter returns the field
     * itself, not a copy.
     */
    private final List<IMMessage> m_initialSearchResultMessageList = new ArrayList<>();
    /**
     * Copy-on-write, so getSearchedStringCount can iterate without the lock while addMessage
     * appends.
     */
    private final List<IMMessage> m_messages = new CopyOnWriteArrayList<>();

    public TextSearchInConversation(String id, Conversation conversation) {
        m_id = id;
        m_conversation = conversation;
    }

    /** The query id of the search that found it. */
    public String getId() {
        return m_id;
    }

    public Conversation getConversation() {
        return m_conversation;
    }

    /** The messages the search found. */
    public List<IMMessage> getInitialSearchResultMessageList() {
        return m_initialSearchResultMessageList;
    }

    /** Adds a message found by the search or loaded around one, once. */
    public synchronized void addMessage(IMMessage message, boolean found) {
        // A message whose id is null never matches a known one, so it is always added.
        for (IMMessage known : m_messages)
            if (known.getMessageId() != null && known.getMessageId().equals(message.getMessageId()))
                return;
        m_messages.add(message);
        if (found)
            m_initialSearchResultMessageList.add(message);
    }

    /** How many of its messages hold the text (case ignored). */
    public int getSearchedStringCount(String text) {
        int count = 0;
        // The text "Hi" counts both "hi there" and "oh hi"; a message counts once however often
        // the text occurs in it.
        for (IMMessage message : m_messages)
            if (message.getMessageContent() != null && text != null
                    && message.getMessageContent().toLowerCase().contains(text.toLowerCase()))
                count++;
        return count;
    }

    @Override
    public String getDisplayName(String label) {
        return m_conversation != null ? m_conversation.getDisplayName(label) : label;
    }
}
