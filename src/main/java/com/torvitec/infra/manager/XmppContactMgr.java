/*
 * Keeps a list of the user's roster contacts and their presence, built from the XMPP roster and a
 * contact cache, and passes roster and channel events on to registered listeners. The constructor
 * wires everything at once. A presence listener answers subscribe requests, a message listener
 * forwards channel extensions, and a roster listener keeps the list in step. It then resolves each
 * existing entry. A jid is resolved from the cache, or else asynchronously through the user proxy,
 * and only then does it enter the list and fire rostersChanged.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.contact.RainbowPresence;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.proxy.users.IUserProxy;
import com.torvitec.infra.xmpp.xep.ManagementReceipt.ManagementReceiptPacketExtension;
import com.torvitec.infra.xmpp.xep.channel.ChannelItemEvent;
import com.torvitec.rainbow.RBLog;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's roster over XMPP: its contacts (resolved through the users REST service) and their
 * presence. Subscription requests are accepted and returned, so an invitation makes both sides
 * contacts of each other.
 */
public class XmppContactMgr {
    private static final String LOG_TAG = "XmppContactMgr";

    /**
     * Callbacks come from Smack's async stanza and roster threads, so implementations must not
     * assume the caller's thread. The two defaults let roster-only listeners ignore channel
     * traffic.
     */
    public interface XmppContactMgrListener {
        void onUserLoaded();

        void rostersChanged();

        /** A channel item published or retracted (pubsub event). */
        default void onMessageReceived(ChannelItemEvent messageEvent) {
        }

        /** A channel added, updated, (un)subscribed or deleted. */
        default void onChannelChange(ManagementReceiptPacketExtension changeEvent) {
        }
    }

    /**
     * Copy-on-write, so the notifying loops can run on connection threads while listeners are
     * added or removed without a ConcurrentModificationException.
     */
    private final List<XmppContactMgrListener> m_listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds only resolved contacts: a jid the server cannot resolve never appears here.
     */
    private final ArrayItemList<IRainbowContact> m_rosterContacts = new ArrayItemList<>();
    private final Roster m_roster;
    private final IContactCacheMgr m_contactCacheMgr;
    private final IUserProxy m_userProxy;

    public XmppContactMgr(XMPPConnection connection, IContactCacheMgr contactCacheMgr, IUserProxy userProxy) {
        m_contactCacheMgr = contactCacheMgr;
        m_userProxy = userProxy;
        m_roster = Roster.getInstanceFor(connection);
        // Smack approves every incoming subscription request; the presence listener below then
        // subscribes back.
        m_roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        // The PRESENCE filter guarantees the cast. Only a subscribe from a jid not yet in the
        // roster gets an entry, and that entry sends our own subscribe request.
        connection.addAsyncStanzaListener(stanza -> {
            Presence presence = (Presence) stanza;
            if (presence.getType() == Presence.Type.subscribe && m_roster.getEntry(bareJid(presence.getFrom())) == null)
                addToRoster(bareJid(presence.getFrom()));
        }, StanzaTypeFilter.PRESENCE);
        // One message may carry an item event, a channel change or both. Each listener gets the
        // item first, then the change, and a message with neither reaches nobody.
        connection.addAsyncStanzaListener(stanza -> {
            ChannelItemEvent itemEvent = stanza.getExtension(ChannelItemEvent.ELEMENT, ChannelItemEvent.NAMESPACE);
            ManagementReceiptPacketExtension change = stanza.getExtension(ManagementReceiptPacketExtension.ELEMENT, ManagementReceiptPacketExtension.NAMESPACE);
            for (XmppContactMgrListener listener : m_listeners) {
                if (itemEvent != null)
                    listener.onMessageReceived(itemEvent);
                if (change != null)
                    listener.onChannelChange(change);
            }
        }, StanzaTypeFilter.MESSAGE);
        m_roster.addRosterListener(new RosterListener() {
            @Override
            public void entriesAdded(Collection<String> addresses) {
                // New entries go through the same cache-then-server lookup as the initial load, so
                // each contact may appear only when its lookup answers.
                for (String jid : addresses)
                    resolve(jid);
            }

            @Override
            public void entriesUpdated(Collection<String> addresses) {
                notifyRostersChanged();
            }

            @Override
            public void entriesDeleted(Collection<String> addresses) {
                for (String jid : addresses) {
                    // Only contacts still in the cache can be removed; a jid the cache no longer
                    // knows stays in the list.
                    Contact contact = m_contactCacheMgr.getContactFromJid(jid);
                    if (contact != null)
                        m_rosterContacts.delete(contact);
                }
                notifyRostersChanged();
            }

            @Override
            public void presenceChanged(Presence presence) {
                // The sender is a full jid, so it is reduced to the bare, lower-cased form for the
                // cache lookup. The presence stored is the roster's presence for the contact,
                // which may come from another resource than this stanza.
                Contact contact = m_contactCacheMgr.getContactFromJid(bareJid(presence.getFrom()));
                if (contact != null)
                    contact.setPresence(toRainbowPresence(m_roster.getPresence(contact.getImJabberId())));
            }
        });
        // Cache hits are added synchronously here, the others later when their server lookups
        // answer.
        for (RosterEntry entry : m_roster.getEntries())
            resolve(entry.getUser());
        for (XmppContactMgrListener listener : m_listeners)
            listener.onUserLoaded();
    }

    /**
     * A listener already registered is ignored, so each event reaches it once.
     */
    public void registerChangeListener(XmppContactMgrListener listener) {
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public void unregisterChangeListener(XmppContactMgrListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * The live list, not a copy: it keeps changing as roster events arrive.
     */
    public ArrayItemList<IRainbowContact> getRosterContacts() {
        return m_rosterContacts;
    }

    /** Adds the jid to the roster and asks for its presence; false when the server refused. */
    public boolean addToRoster(String jid) {
        try {
            m_roster.createEntry(jid, null, null);
            return true;
        } catch (Exception e) {
            // Any exception is logged and reported as false rather than thrown.
            RBLog.error(LOG_TAG, "addToRoster failed", e);
            return false;
        }
    }

    /** Removes the jid from the roster, which ends the presence subscriptions both ways; false when the server refused. */
    public boolean removeFromRoster(String jid) {
        try {
            RosterEntry entry = m_roster.getEntry(jid);
            // A jid not in the roster gives false without contacting the server.
            if (entry == null)
                return false;
            m_roster.removeEntry(entry);
            return true;
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "removeFromRoster failed", e);
            return false;
        }
    }

    private void resolve(final String jid) {
        Contact known = m_contactCacheMgr.getContactFromJid(jid);
        if (known != null) {
            addRosterContact(known);
            return;
        }
        m_userProxy.getUserDataFromJid(jid, new IUserProxy.IGetUserDataListener() {
            @Override
            public void onSuccess(Contact contact) {
                addRosterContact(contact);
            }

            @Override
            public void onFailure(RainbowServiceException error) {
                // An unresolved jid is only logged; it never enters the list and no listener is
                // told.
                RBLog.warn(LOG_TAG, "roster contact unknown to the server");
            }
        });
    }

    private void addRosterContact(Contact contact) {
        contact.setPresence(toRainbowPresence(m_roster.getPresence(contact.getImJabberId())));
        // Reached from both the initial load and entriesAdded, so the same contact can arrive more
        // than once; uniqueAdd is the add used here.
        m_rosterContacts.uniqueAdd(contact);
        notifyRostersChanged();
    }

    private void notifyRostersChanged() {
        for (XmppContactMgrListener listener : m_listeners)
            listener.rostersChanged();
    }

    /**
     * A missing or non-available presence maps to OFFLINE. Otherwise the mode decides. Plain
     * availability becomes MOBILE_ONLINE when the sender contains /mobile, so user@domain/mobile-1
     * gives MOBILE_ONLINE and user@domain/desktop gives ONLINE.
     */
    static RainbowPresence toRainbowPresence(Presence presence) {
        if (presence == null || presence.getType() != Presence.Type.available)
            return RainbowPresence.OFFLINE;
        switch (presence.getMode()) {
            case away:
                return RainbowPresence.AWAY;
            case xa:
                return RainbowPresence.XA;
            case dnd:
                return RainbowPresence.DND;
            default:
                String from = presence.getFrom();
                return from != null && from.contains("/mobile") ? RainbowPresence.MOBILE_ONLINE : RainbowPresence.ONLINE;
        }
    }

    /**
     * Drops the resource and lower-cases, e.g. User@Domain/phone becomes user@domain; a jid
     * without a slash is only lower-cased.
     */
    private static String bareJid(String jid) {
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }
}
