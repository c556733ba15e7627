/*
 * Tracks the connected user's voicemail count over an XMPP connection and passes each new value to
 * registered listeners. The constructor subscribes to changes of the user contact, to chat
 * creation and to connection events; each new chat gets this object as its message listener, and
 * disconnect removes all of these registrations. Once a contact update reports PBX access, that
 * moment and every later authentication send a counter request IQ to the user's telephony address.
 * The stored counter changes only in processMessage, when a live chat message carries a
 * callservice extension with a counter other than -1.
 */
package com.torvitec.rainbow.voicemail;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.contact.RainbowPresence;
import com.torvitec.infra.xmpp.AbstractRainbowXMPPConnection;
import com.torvitec.infra.xmpp.xep.callservice.CallServicePacketExtension;
import com.torvitec.infra.xmpp.xep.voicemail.VoicemailCounterRequestIQ;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * Retrieves and manage the voicemail counter
 */
public class VoicemailMgr
        implements ChatManagerListener, ChatMessageListener, ConnectionListener, Contact.ContactListener {

    private static final String LOG_TAG = "VoicemailMgr";

    private static final String DELAY_NAMESPACE = "urn:xmpp:delay";

    private final AbstractRainbowXMPPConnection m_connection;

    private final IContactCacheMgr m_contactCacheMgr;

    /**
     * Chats this object listens to, kept so disconnect can detach the message listener from each
     * one; chatCreated and disconnect both lock on this set before touching it.
     */
    private final Set<Chat> m_chats = new HashSet<>();

    private List<IVoicemailCounterChangeListener> m_voicemailCounterChangeListeners = new ArrayList<>();

    /**
     * Last counter received; stays 0 until the first qualifying message arrives and is not reset
     * by disconnect.
     */
    private int m_voicemailCounter = 0;

    /**
     * Latched flag: contactUpdated reads the contact only while this is false, so once it becomes
     * true it is never re-evaluated or cleared.
     */
    private boolean m_hasPBXAccess = false;

    public VoicemailMgr(AbstractRainbowXMPPConnection p_connection, IContactCacheMgr p_contactCacheMgr) {
        m_connection = p_connection;
        m_contactCacheMgr = p_contactCacheMgr;
        // Registration happens in the constructor, so callbacks can arrive as soon as the object
        // exists; disconnect is the only place that undoes these registrations.
        m_contactCacheMgr.getUser().registerChangeListener(this);
        registerHandlers();
    }

    public void registerVoicemailCounterChangeListener(IVoicemailCounterChangeListener p_voicemailCounterChangeListener) {
        // Duplicates are ignored, so a listener registered twice is still notified only once per
        // change.
        if (!m_voicemailCounterChangeListeners.contains(p_voicemailCounterChangeListener)) {
            m_voicemailCounterChangeListeners.add(p_voicemailCounterChangeListener);
        }
    }

    public void unregisterVoicemailCounterChangeListener(IVoicemailCounterChangeListener p_voicemailCounterChangeListener) {
        if (m_voicemailCounterChangeListeners.contains(p_voicemailCounterChangeListener)) {
            m_voicemailCounterChangeListeners.remove(p_voicemailCounterChangeListener);
        }
    }

    private void onXMPPServerConnected() {
        if (m_hasPBXAccess) {
            retrieveVoicemailCounter();
        }
    }

    private void retrieveVoicemailCounter() {
        RBLog.info(LOG_TAG, "retrieveVoicemailCounter");

        VoicemailCounterRequestIQ voicemailCounterRequestIQ = new VoicemailCounterRequestIQ();
        voicemailCounterRequestIQ.setType(IQ.Type.get);

        // The target is the user's telephony JID with the resource "/phone" appended.
        voicemailCounterRequestIQ.setTo(
                m_contactCacheMgr.getUser().getDirectoryContact().getJidTel() + "/phone");

        voicemailCounterRequestIQ.setStanzaId(StanzaIdUtil.newStanzaId());

        // A send failure is only logged; the stored counter keeps its previous value and no
        // listener is called.
        try {
            m_connection.send(voicemailCounterRequestIQ);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Error while retrieving the voicemail counter", e);
        }
    }

    private void registerHandlers() {
        ChatManager.getInstanceFor(m_connection).addChatListener(this);
        m_connection.addConnectionListener(this);
    }

    public void disconnect() {
        ChatManager.getInstanceFor(m_connection).removeChatListener(this);
        m_connection.removeConnectionListener(this);

        // Each chat's message listener is removed before the set is cleared, so no tracked chat
        // keeps delivering messages to this object.
        synchronized (m_chats) {
            for (Chat chat : m_chats) {
                chat.removeMessageListener(this);
            }
            m_chats.clear();
        }

        m_contactCacheMgr.getUser().unregisterChangeListener(this);
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        chat.addMessageListener(this);
        synchronized (m_chats) {
            m_chats.add(chat);
        }
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        // Stanzas with a urn:xmpp:delay element are delayed deliveries (XEP-0203), such as replays
        // of stored messages, and are skipped so an old count cannot overwrite a current one.
        if (message.getExtension(DELAY_NAMESPACE) != null) {
            return;
        }

        CallServicePacketExtension ext = (CallServicePacketExtension) message.getExtension("callservice",
                "urn:xmpp:pbxagent:callservice:1");

        // A counter of -1 is treated as "no count present". For example, a value of 3 replaces the
        // stored count and notifies listeners with 3, while -1 leaves both the count and the
        // listeners untouched.
        if (ext != null && ext.getVoicemailCounter() != -1) {
            RBLog.info(LOG_TAG, "Voicemails: " + ext.getVoicemailCounter());
            m_voicemailCounter = ext.getVoicemailCounter();
            notifyVoicemailCounterChanged();
        }
    }

    private void notifyVoicemailCounterChanged() {
        // Iterates over an array snapshot, so a listener may register or unregister during its
        // callback without disturbing the loop.
        for (IVoicemailCounterChangeListener listener : m_voicemailCounterChangeListeners
                .toArray(new IVoicemailCounterChangeListener[m_voicemailCounterChangeListeners.size()])) {
            listener.onCounterChanged(m_voicemailCounter);
        }
    }

    @Override
    public void connected(XMPPConnection p_connection) {
        // Nothing to do here
    }

    @Override
    public void authenticated(XMPPConnection p_connection, boolean p_resumed) {
        // Runs for both fresh and resumed sessions, so the counter is requested again after every
        // authentication once PBX access is known.
        onXMPPServerConnected();
    }

    @Override
    public void connectionClosed() {
        // Nothing to do here
    }

    @Override
    public void connectionClosedOnError(Exception p_exception) {
        // Nothing to do here
    }

    public int getVoicemailCounter() {
        return m_voicemailCounter;
    }

    @Override
    public void onActionInProgress(boolean p_inProgress) {
        // Nothing to do here
    }

    @Override
    public void onPresenceChanged(Contact p_contact, RainbowPresence p_previousPresence) {
        // Nothing to do here
    }

    @Override
    public void contactUpdated(Contact p_contact) {
        // The first update that reports PBX access also sends the request immediately, because
        // authentication may already have happened. If it reports no access, nothing is sent and
        // the next update is checked again.
        if (!m_hasPBXAccess) {
            m_hasPBXAccess = p_contact.getDirectoryContact().hasPBXAccess();
            onXMPPServerConnected();
        }
    }

    @Override
    public void reconnectingIn(int p_seconds) {
        // Nothing to do here
    }

    @Override
    public void reconnectionFailed(Exception p_e) {
        // Nothing to do here
    }

    @Override
    public void reconnectionSuccessful() {
        // Nothing to do here
    }

    public interface IVoicemailCounterChangeListener {
        void onCounterChanged(int voicemailCounter);
    }

}
