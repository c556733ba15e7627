/*
 * Keeps every call log entry received over XMPP in an id-keyed map and rebuilds two grouped views
 * from it after each change: all calls by peer, and unread incoming missed calls by peer. Entries
 * enter through processPacket on Smack's async listener threads, and read marks live in a separate
 * id set. Retrieval and deletion are set IQs; a successful deletion answer drops the deleted ids
 * from the map and regroups. The map and the read set share the m_entries lock, while regroup is
 * synchronized on the manager and publishes through ArrayItemList.replaceAll, which notifies that
 * list's listeners.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.proxy.users.IUserProxy;
import com.torvitec.infra.xmpp.xep.calllog.CallLogGroup;
import com.torvitec.infra.xmpp.xep.calllog.CallLogMessagePacketExtension;
import com.torvitec.infra.xmpp.xep.calllog.CallLogPacketExtension;
import com.torvitec.infra.xmpp.xep.calllog.ICallLogPacketExtension;
import com.torvitec.rainbow.RBLog;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user's call log. Entries arrive as {@code <result xmlns='jabber:iq:telephony:call_log'>}
 * messages (the answer to a retrieval, or pushed when a call ends); they are grouped by the other
 * party, the missed calls the user has not read apart. Retrieval and deletion are IQs of the same
 * namespace to the user's own account.
 */
public class CallLogMgr implements StanzaListener {
    private static final String LOG_TAG = "CallLogMgr";
    public static final String NAMESPACE = "jabber:iq:telephony:call_log";

    /** The outcome of a retrieval or deletion. */
    public interface ICallLogListener {
        void onSuccess();

        void onFailure(RainbowServiceException exception);
    }

    private final XMPPConnection m_connection;
    private final IContactCacheMgr m_contactCacheMgr;
    private final IUserProxy m_userProxy;
    /**
     * Keyed by entry id, so a repeated push of the same entry replaces it instead of duplicating
     * it. Insertion order does not matter because regroup sorts by stamp.
     */
    private final Map<String, ICallLogPacketExtension> m_entries = new LinkedHashMap<>();
    /**
     * Ids the user has read, guarded by the m_entries lock. Ids are never removed from it, even
     * when their entry is deleted.
     */
    private final Set<String> m_readIds = new HashSet<>();
    private final ArrayItemList<CallLogGroup> m_callLogs = new ArrayItemList<>();
    private final ArrayItemList<CallLogGroup> m_missedCallLogs = new ArrayItemList<>();

    public CallLogMgr(XMPPConnection connection, IContactCacheMgr contactCacheMgr, IUserProxy userProxy) {
        m_connection = connection;
        m_contactCacheMgr = contactCacheMgr;
        m_userProxy = userProxy;
        // Only messages carrying the call log extension in this namespace reach processPacket.
        // Because the listener is registered here, entries are taken in from construction on, even
        // before retrieveCallLogs.
        m_connection.addAsyncStanzaListener(this, new StanzaExtensionFilter(CallLogMessagePacketExtension.ELEMENT, NAMESPACE));
    }

    public ArrayItemList<CallLogGroup> getCallLogs() {
        return m_callLogs;
    }

    public ArrayItemList<CallLogGroup> getMissedCallLogs() {
        return m_missedCallLogs;
    }

    @Override
    public void processPacket(Stanza stanza) {
        if (!(stanza instanceof Message))
            return;
        CallLogMessagePacketExtension entry = stanza.getExtension(CallLogMessagePacketExtension.ELEMENT, NAMESPACE);
        // Entries without an event or an id can be neither grouped nor deleted, so they are
        // ignored.
        if (entry == null || entry.getCallLogEvent() == null || entry.getId() == null)
            return;
        RBLog.info(LOG_TAG, "call log " + entry);
        synchronized (m_entries) {
            m_entries.put(entry.getId(), entry);
        }
        regroup();
    }

    /** Asks for the whole call log; the entries come as messages before the answer. */
    public void retrieveCallLogs(ICallLogListener listener) {
        // No ids are passed, so a successful answer only calls onSuccess; the entries themselves
        // arrive through processPacket.
        sendRequest(new CallLogRequestIQ("query", null), listener, null);
    }

    public void deleteAllCallLogs(ICallLogListener listener) {
        List<String> ids;
        synchronized (m_entries) {
            // Takes a snapshot of the ids known at send time. Entries pushed while the request is
            // in flight survive the success handler.
            ids = new ArrayList<>(m_entries.keySet());
        }
        sendRequest(new CallLogRequestIQ("delete", null), listener, ids);
    }

    /** Deletes the entries of the given groups, one peer at a time. */
    public void deleteCallLogs(List<CallLogGroup> callLogGroups, ICallLogListener listener) {
        for (CallLogGroup group : callLogGroups) {
            List<String> ids = new ArrayList<>();
            for (ICallLogPacketExtension entry : group.getCallLogs())
                ids.add(entry.getId());
            // One IQ per group, each with its own answer callback, so the listener gets one
            // onSuccess or onFailure per group rather than one for the whole call.
            sendRequest(new CallLogRequestIQ("delete", group.getContact().getImJabberId()), listener, ids);
        }
    }

    public void markAllAsRead() {
        synchronized (m_entries) {
            // Marks every known id as read. Missed calls that arrive later are still unread.
            m_readIds.addAll(m_entries.keySet());
        }
        regroup();
    }

    public void markAsReadByUser(String contactId) {
        // Matches on each group's contact id, not its jid. A null contactId marks nothing but
        // still regroups.
        for (CallLogGroup group : m_missedCallLogs.getCopyOfDataList())
            if (contactId != null && contactId.equals(group.getContact().getContactId()))
                for (ICallLogPacketExtension entry : group.getCallLogs())
                    synchronized (m_entries) {
                        m_readIds.add(entry.getId());
                    }
        regroup();
    }

    private void sendRequest(CallLogRequestIQ request, ICallLogListener listener, Collection<String> deletedIds) {
        request.setType(IQ.Type.set);
        // A fresh id is set before sending so the response filter below can match the answer by
        // it.
        request.setStanzaId(StanzaIdUtil.newStanzaId());
        try {
            // The answer arrives later on a Smack thread. An error type reports failure and leaves
            // the map untouched.
            m_connection.sendStanzaWithResponseCallback(request, stanza -> stanza.getStanzaId().equals(request.getStanzaId()), answer -> {
                if (((IQ) answer).getType() == IQ.Type.error) {
                    if (listener != null)
                        listener.onFailure(new RainbowServiceException("call log request refused: " + ((IQ) answer).getError()));
                    return;
                }
                // Only deletions pass ids, so a query's success changes nothing locally.
                if (deletedIds != null) {
                    synchronized (m_entries) {
                        m_entries.keySet().removeAll(deletedIds);
                    }
                    regroup();
                }
                if (listener != null)
                    listener.onSuccess();
            });
        } catch (Exception e) {
            // Covers send errors such as a closed connection. The listener then hears of the
            // failure on the caller's thread.
            RBLog.error(LOG_TAG, "call log request failed: " + e);
            if (listener != null)
                listener.onFailure(new RainbowServiceException(e));
        }
    }

    /**
     * Groups the entries by the other party, the latest first; unread missed calls apart. Entries
     * arrive on several threads: one regrouping at a time, so the last one holds them all.
     */
    private synchronized void regroup() {
        // Without a known user no entry counts as incoming, so each entry is grouped by its callee
        // and none lands in missed.
        String myJid = m_contactCacheMgr.getUser() == null ? null : m_contactCacheMgr.getUser().getImJabberId();
        Map<String, CallLogGroup> groups = new LinkedHashMap<>();
        Map<String, CallLogGroup> missedGroups = new LinkedHashMap<>();
        List<ICallLogPacketExtension> entries;
        synchronized (m_entries) {
            entries = new ArrayList<>(m_entries.values());
        }
        // Sorts latest first by stamp; entries without a stamp count as 0 and sink to the end.
        // Groups then keep the order in which their first, hence newest, entry reached them.
        Collections.sort(entries, (a, b) -> Long.compare(stamp(b), stamp(a)));
        for (ICallLogPacketExtension entry : entries) {
            CallLogPacketExtension call = entry.getCallLogEvent();
            // Incoming means the callee's bare jid equals the user's, ignoring case. For example,
            // callee user@host/phone matches user@host.
            boolean incoming = myJid != null && myJid.equalsIgnoreCase(bare(call.getCalleeJid()));
            String peer = bare(incoming ? call.getCallerJid() : call.getCalleeJid());
            group(groups, peer).getCallLogs().add(entry);
            boolean read;
            synchronized (m_entries) {
                read = m_readIds.contains(entry.getId());
            }
            // An entry counts as missed only when it is incoming, in state missed and not yet
            // read. It stays in the full view as well.
            if (incoming && "missed".equalsIgnoreCase(call.getState()) && !read)
                group(missedGroups, peer).getCallLogs().add(entry);
        }
        // Both lists are replaced whole and notify their listeners even when nothing changed.
        m_callLogs.replaceAll(groups.values());
        m_missedCallLogs.replaceAll(missedGroups.values());
    }

    private CallLogGroup group(Map<String, CallLogGroup> groups, String peerJid) {
        CallLogGroup group = groups.get(peerJid);
        if (group == null) {
            // Each regroup builds new CallLogGroup objects, so anyone holding a group from an
            // earlier regroup keeps an outdated copy.
            group = new CallLogGroup(contactOf(peerJid));
            groups.put(peerJid, group);
        }
        return group;
    }

    /** The contact of a jid; one not known yet is looked up in the directory. */
    private Contact contactOf(String jid) {
        // A null jid yields a placeholder with no jid and no lookup.
        Contact contact = jid == null ? null : m_contactCacheMgr.getContactFromJid(jid);
        if (contact != null)
            return contact;
        Contact unknown = new Contact();
        unknown.setImJabberId(jid);
        if (jid != null)
            m_userProxy.getUserDataFromJid(jid, new IUserProxy.IGetUserDataListener() {
                @Override
                public void onSuccess(Contact resolved) {
                    unknown.setDirectoryContact(resolved.getDirectoryContact());
                }

                @Override
                public void onFailure(RainbowServiceException error) {
                    // an outside number: known by its jid only
                }
            });
        return unknown;
    }

    private static long stamp(ICallLogPacketExtension entry) {
        // Missing stamps sort as 0, that is, as the oldest.
        return entry.getStampLong() == null ? 0 : entry.getStampLong();
    }

    private static String bare(String jid) {
        // Strips the resource. A jid with no slash, or null, is returned unchanged.
        return jid == null || jid.indexOf('/') < 0 ? jid : jid.substring(0, jid.indexOf('/'));
    }

    /** {@code <query|delete xmlns='jabber:iq:telephony:call_log' [peer='jid']/>}. */
    private static class CallLogRequestIQ extends IQ {
        private final String m_peer;

        CallLogRequestIQ(String element, String peer) {
            super(element, NAMESPACE);
            m_peer = peer;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            // optAttribute omits the attribute when peer is null, so the delete-all request
            // carries no peer.
            xml.optAttribute("peer", m_peer);
            // The child element stays empty; all its data is in the attribute.
            xml.setEmptyElement();
            return xml;
        }
    }
}
