/*
 * A ListView that shows the SDK's conversations through a RainbowConversationsAdapter and
 * refreshes it when the conversation list or a one-to-one contact changes. Construction subscribes
 * to the shared conversation list and to the contact of each non-room conversation, then applies
 * the optional filter attribute and does a first refresh. The subscribed contacts are kept so that
 * onDestroyView can unsubscribe them. The host must call onDestroyView, because nothing else here
 * removes the listeners.
 */
package com.torvitec.rainbowsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.torvitec.R;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.RainbowPresence;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.list.IItemListChangeListener;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.rainbowsdk.RainbowSdk;

import java.util.ArrayList;
import java.util.List;

public class RainbowConversationsListView extends ListView implements Contact.ContactListener {
    private RainbowConversationsAdapter m_adapter;
    /**
     * Filled only during construction, so contacts from conversations added later are never
     * subscribed here.
     */
    private final List<Contact> m_registeredContacts = new ArrayList<Contact>();
    /**
     * Any change to the conversation list refreshes the adapter, but it does not subscribe the
     * contacts of new conversations.
     */
    private IItemListChangeListener m_changeListener = new IItemListChangeListener() {
        public void dataChanged() {
            updateConversations();
        }
    };

    public RainbowConversationsListView(Context context) {
        super(context);
        this.init(context, null);
    }

    public RainbowConversationsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public RainbowConversationsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.m_adapter = new RainbowConversationsAdapter(context);
        this.setAdapter(this.m_adapter);
        this.registerAllConversations();
        this.registerAllContactsFromConversations();
        // Views built in code pass null attrs, so filterContent is never called for them.
        if(attrs != null && context.getTheme() != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RainbowConversationsListView, 0, 0);

            try {
                // A missing filter_content attribute falls back to 0.
                int filterContent = typedArray.getInteger(R.styleable.RainbowConversationsListView_filter_content, 0);
                this.m_adapter.filterContent(filterContent);
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                typedArray.recycle();
            }
        }

        // The refresh runs after the filter is applied, so the first display already reflects it.
        this.m_adapter.updateConversations();
    }

    /**
     * Without this call, the shared conversation list and every subscribed contact keep references
     * to this view.
     */
    public void onDestroyView() {
        this.unregisterAllConversations();
        this.unregisterAllContactsFromConversations();
    }

    private void registerAllConversations() {
        RainbowSdk.instance().conversations().getAllConversations().registerChangeListener(this.m_changeListener);
    }

    private void unregisterAllConversations() {
        RainbowSdk.instance().conversations().getAllConversations().unregisterChangeListener(this.m_changeListener);
    }

    private void registerAllContactsFromConversations() {
        ArrayItemList<IRainbowConversation> conversations = RainbowSdk.instance().conversations().getAllConversations();

        for(int i = 0; i < conversations.getCount(); ++i) {
            // Room conversations are skipped, so only one-to-one conversations that have a contact
            // are subscribed.
            if(conversations.get(i) != null && !conversations.get(i).isRoomType() && conversations.get(i).getContact() != null) {
                conversations.get(i).getContact().registerChangeListener(this);
                this.m_registeredContacts.add(conversations.get(i).getContact());
            }
        }

    }

    private void unregisterAllContactsFromConversations() {
        // Every contact registered earlier, including those that have since left the list.
        for(Contact contact : this.m_registeredContacts) {
            contact.unregisterChangeListener(this);
        }
        this.m_registeredContacts.clear();

    }

    public void updateConversations() {
        this.m_adapter.updateConversations();
    }

    public RainbowConversationsAdapter getAdapter() {
        return this.m_adapter;
    }

    public void onActionInProgress(boolean inprogress) {
    }

    /**
     * Any contact update rebuilds the whole list, while presence and action-progress callbacks do
     * nothing.
     */
    public void contactUpdated(Contact contact) {
        this.updateConversations();
    }

    public void onPresenceChanged(Contact contact, RainbowPresence presence) {
    }
}
