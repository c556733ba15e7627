/*
 * Keeps the user's PBX call routing state for the Android client, meaning the nomadic status and
 * the call forward status, and relays changes and failures to registered listeners. New statuses
 * arrive as XMPP chat messages with a call service extension, and from the PBX telephony proxy's
 * nomadic status request. The constructor registers this object on the user contact, the chat
 * manager and the connection, then requests media pillar data asynchronously. Statuses are fetched
 * only after the user contact reports PBX access and the connection authenticates. Call disconnect
 * to detach every listener this object registered.
 */
package com.torvitec.rainbow.routing;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.torvitec.infra.application.IApplicationData;
import com.torvitec.infra.capabilities.ICapabilities;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.contact.RainbowPresence;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.TelephonyMgr;
import com.torvitec.infra.platformservices.IPlatformServices;
import com.torvitec.infra.proxy.admin.ISettings;
import com.torvitec.infra.proxy.admin.SettingsProxy;
import com.torvitec.infra.proxy.pbxtelephony.IPBXTelephonyProxy;
import com.torvitec.infra.xmpp.AbstractRainbowXMPPConnection;
import com.torvitec.infra.xmpp.xep.callservice.CallServicePacketExtension;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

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
import org.jivesoftware.smack.packet.Message;

public class RoutingMgr implements ChatManagerListener, ChatMessageListener, ConnectionListener,
        Contact.ContactListener {

    private final static String LOG_TAG = "RoutingMgr";
    /**
     * Messages carrying this extension have delayed delivery; processMessage drops them so stale
     * statuses never replace current ones.
     */
    private static final String DELAY_NAMESPACE = "urn:xmpp:delay";

    private final AbstractRainbowXMPPConnection m_connection;
    /**
     * Every chat this object listens to, so disconnect can remove its message listener from each
     * one; chatCreated and disconnect both synchronize on this set.
     */
    private final Set<Chat> m_chats = new HashSet<>();

    /**
     * Holds the status from the latest pushed message, or null until one arrives; callers read it
     * through getForwardStatus, which hides it when the capability is off.
     */
    private ForwardStatus m_forwardStatus;

    /**
     * Registration skips duplicates; notification iterates an array copy, so a listener may
     * unregister itself during a callback.
     */
    private List<IForwardStatusChangeListener> m_forwardStatusChangeListeners = new ArrayList<>();
    private List<INomadicStatusChangeListener> m_nomadicStatusChangeListeners = new ArrayList<>();

    private final IContactCacheMgr m_contactCacheMgr;


    private final IPBXTelephonyProxy m_pbxTelephonyProxy;
    private final ICapabilities m_capabilities;
    private final IApplicationData m_applicationData;

    /**
     * Set by retrieveNomadicStatus (null on failure) or by a pushed message; activateNomadic and
     * deactivateNomadic do nothing while it is null.
     */
    private NomadicStatus m_nomadicStatus;

    /**
     * These three fields stay null until settings return media pillar data; hasMediaPillar and
     * getMediaPillarNumber depend on them.
     */
    private String m_mediaPillartJid;
    private String m_rainbowPhoneNumber;
    private String m_prefix;
    /**
     * Gates onXMPPServerConnected; contactUpdated sets it from the directory contact, and nothing
     * shown ever resets it to false.
     */
    private boolean m_hasPBXAccess = false;
    private final Context m_context;

    private final TelephonyMgr m_telephonyMgr;

    public RoutingMgr(final AbstractRainbowXMPPConnection connection, final ICapabilities capabilities, final IContactCacheMgr contactCacheMgr, TelephonyMgr telephonyMgr,
                      final IPBXTelephonyProxy pbxTelephonyProxy, SettingsProxy settingsProxy, Context context, IPlatformServices platformServices) {
        this.m_context = context;
        this.m_applicationData = platformServices.getApplicationData();

        m_connection = connection;
        m_contactCacheMgr = contactCacheMgr;
        m_pbxTelephonyProxy = pbxTelephonyProxy;
        m_capabilities = capabilities;
        m_telephonyMgr = telephonyMgr;

        // contactUpdated will now run on user changes; disconnect removes this registration.
        m_contactCacheMgr.getUser().registerChangeListener(this);

        registerHandlers();
        // Asynchronous, so media pillar data may arrive before or after authentication; both paths
        // try registerToMediaPillarIfAvailable.
        checkIfUserHasAMediaPillar(settingsProxy);
    }

    private void checkIfUserHasAMediaPillar(SettingsProxy settingsProxy) {
        // With no settings proxy the media pillar fields stay null and hasMediaPillar returns
        // false.
        if(settingsProxy==null)
            return;
        settingsProxy.getMediaPillarData(new ISettings.IGetMediaPillarDataListener() {
            @Override
            public void onGetMediaPillarDataSuccess(final String jid,final String rainbowPhoneNumber,final String prefix) {
                RBLog.info(LOG_TAG,  ">checkIfUserHasAMediaPillar: " + jid);
                m_mediaPillartJid = jid;
                m_rainbowPhoneNumber = rainbowPhoneNumber;
                m_prefix = prefix;
                // hasMediaPillar and the media pillar number may change here, so nomadic listeners
                // are told to refresh.
                notifyNomadicStatusChanged();
                registerToMediaPillarIfAvailable();
            }

            @Override
            public void onGetMediaPillarDataFailure(RainbowServiceException e) {
                RBLog.error(LOG_TAG,  ">checkIfUserHasAMediaPillar: " + e.getMessage());
            }
        });
    }

    private void registerToMediaPillarIfAvailable() {
        // Registration needs an authenticated connection; if data arrives first,
        // onXMPPServerConnected makes the call later.
        if (hasMediaPillar() && m_connection.isConnected() && m_connection.isAuthenticated()) {
            m_telephonyMgr.registerToMediaPillar(m_mediaPillartJid, m_rainbowPhoneNumber,m_contactCacheMgr.getUser().getDisplayName(""), m_rainbowPhoneNumber);
        }
    }

    /**
     * Chooses the number nomadic mode should target. The media pillar number is used only when it
     * is requested, a media pillar exists and the user has a work phone number. Otherwise the SIM
     * line number is used, falling back to the number stored in application data when that is null
     * or empty. Example: false is passed and getLine1Number returns null, so the stored nomadic
     * number is returned.
     */
    public String getNomadicNumber(boolean isNomadicOnMediaPillar){
        String deviceNumber = getDeviceNumber();

        if(isNomadicOnMediaPillar && hasMediaPillar() && m_contactCacheMgr.getUser().getFirstWorkPhoneNumber()!=null){
            deviceNumber = getMediaPillarNumber();
        }
        else if(StringsUtil.isNullOrEmpty(deviceNumber)){
            deviceNumber = m_applicationData.getNomadicNumber();
        }
        return deviceNumber;
    }

    public String getDeviceNumber() {
        String deviceNumber = null;
        // Returns null without READ_PHONE_STATE permission or when no TelephonyManager is
        // available; getLine1Number itself may also return null or an empty string.
        TelephonyManager telephonyManager = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);

        if ((ActivityCompat.checkSelfPermission(m_context, permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && telephonyManager!=null){
            deviceNumber = telephonyManager.getLine1Number();
        }
        return deviceNumber;
    }

    /**
     * True only when the status is visible, the feature and mode are both on, and the destination
     * matches the number for the current target. PhoneNumberUtils.compare tolerates formatting
     * differences, so "+33 1 23" and "+33123" match.
     */
    public boolean isNomadicActivatedOnMyMobile(){
        if(getNomadicStatus()==null)
            return false;
        if(!getNomadicStatus().isFeatureActivated())
            return false;
        if(!getNomadicStatus().isModeActivated())
            return false;
        boolean isNomadicOnMediaPillar = isNomadicActivatedOnMediapillar();
        return PhoneNumberUtils.compare(getNomadicStatus().getDestination(),getNomadicNumber(isNomadicOnMediaPillar));
    }

    /* =========================== Listeners =========================== */
    public interface IForwardStatusChangeListener {
        void onForwardStatusChanged(ForwardStatus forwardStatus);

        void onForwardStatusError();
    }

    /**
     * The list is not synchronized, so register and unregister calls should come from the thread
     * that triggers notifications.
     */
    public void registerForwardStatusChangeListener(IForwardStatusChangeListener listener) {
        if (!m_forwardStatusChangeListeners.contains(listener))
            m_forwardStatusChangeListeners.add(listener);
    }

    public void unregisterForwardStatusChangeListener(IForwardStatusChangeListener listener) {
        m_forwardStatusChangeListeners.remove(listener);
    }

    public interface INomadicStatusChangeListener {
        void onNomadicStatusChanged();

        void onNomadicStatusError();
    }

    public void registerNomadicStatusChangeListener(INomadicStatusChangeListener listener) {
        if (!m_nomadicStatusChangeListeners.contains(listener))
            m_nomadicStatusChangeListeners.add(listener);
    }

    public void unregisterNomadicStatusChangeListener(INomadicStatusChangeListener listener) {
        m_nomadicStatusChangeListeners.remove(listener);
    }

    /* =========================== Event =========================== */
    private void onXMPPServerConnected() {
        // Until PBX access is known nothing is fetched; contactUpdated calls this again once the
        // flag is set.
        if (!m_hasPBXAccess)
            return;
        retrieveForwardStatus();
        retrieveNomadicStatus();
        registerToMediaPillarIfAvailable();
    }

    /* =========================== Nomadic =========================== */

    public void retrieveNomadicStatus() {
        if(m_pbxTelephonyProxy == null)
            return;

        RBLog.info(LOG_TAG, "Get nomadic status is called");

        // A successful result is stored without notifying listeners; change notifications come
        // only from processMessage and the media pillar callback.
        m_pbxTelephonyProxy.getNomadicStatus(new IPBXTelephonyProxy.INomadicStatusListener() {
            @Override
            public void onSuccess(NomadicStatus result) {
                m_nomadicStatus = result;
            }

            @Override
            public void onFailure(RainbowServiceException e) {
                RBLog.error(LOG_TAG, "failed to get nomadic status: " + e);
                m_nomadicStatus = null;
            }
        });
    }

    /**
     * Does nothing until a nomadic status has been retrieved. A successful request does not update
     * m_nomadicStatus; the new state arrives as a pushed message.
     */
    public void activateNomadic(String number) {
        if(m_pbxTelephonyProxy == null)
            return;

        if (m_nomadicStatus != null) {
            // Exact string equality, unlike the loose PhoneNumberUtils.compare used elsewhere, so
            // a formatting difference sends false.
            boolean isMediapillarNomadic = getMediaPillarNumber().equals(number);
            m_pbxTelephonyProxy.activateNomadic(number, isMediapillarNomadic, new IPBXTelephonyProxy.INomadicListener() {
                @Override
                public void onSuccess(boolean forced) {
                    RBLog.info(LOG_TAG, "Nomadic activation success");
                }

                @Override
                public void onFailure(RainbowServiceException e) {
                    RBLog.error(LOG_TAG, "failed to activate nomadic: " + e);
                    notifyNomadicStatusError();
                }
            });
        }

    }

    /**
     * Like activateNomadic, this needs a retrieved status, and only failures reach listeners.
     */
    public void deactivateNomadic() {
        if(m_pbxTelephonyProxy == null)
            return;

        if (m_nomadicStatus != null) {
            m_pbxTelephonyProxy.deactivateNomadic(new IPBXTelephonyProxy.INomadicListener() {
                @Override
                public void onSuccess(boolean forced) {
                    RBLog.info(LOG_TAG, "Nomadic deactivation success");
                }

                @Override
                public void onFailure(RainbowServiceException e) {
                    RBLog.error(LOG_TAG, "failed to deactivate nomadic: " + e);
                    notifyNomadicStatusError();
                }
            });
        }
    }

    /* =========================== Forward =========================== */

    public void retrieveForwardStatus() {
        if(m_pbxTelephonyProxy == null)
            return;

        // No callback is passed; m_forwardStatus changes only in processMessage when the PBX
        // pushes a forward status.
        m_pbxTelephonyProxy.getForwardStatus();
    }

    /* =========================== Chat fields ========================= */

    private void registerHandlers() {
        // Every chat created on this connection then reaches chatCreated, which attaches this
        // object as its message listener.
        ChatManager chatManager = ChatManager.getInstanceFor(m_connection);
        chatManager.addChatListener(this);
        m_connection.addConnectionListener(this);
    }

    /**
     * Undoes registerHandlers and the constructor's contact registration; after this, no further
     * status updates are received.
     */
    public void disconnect() {
        ChatManager chatManager = ChatManager.getInstanceFor(m_connection);
        chatManager.removeChatListener(this);

        m_connection.removeConnectionListener(this);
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

        // Kept so disconnect can detach the message listener later.
        synchronized (m_chats) {
            m_chats.add(chat);
        }
    }

    @Override
    public void processMessage(Chat chat, Message message) {

        if (message.getExtension(DELAY_NAMESPACE) != null) {
            // Delayed messages are ignored.
            return;
        }

        // Element name and namespace of the PBX agent call service extension; the cast requires
        // that the registered provider builds a CallServicePacketExtension for this pair.
        CallServicePacketExtension extension = ((CallServicePacketExtension) message
                .getExtension("callservice",
                        "urn:xmpp:pbxagent:callservice:1"));

        // One message may carry both statuses; each is stored and notified on its own.
        if (extension != null) {
            // Nomadic
            if (extension.getNomadicStatus() != null) {
                m_nomadicStatus = extension.getNomadicStatus();

                RBLog.info(LOG_TAG, "Activated: " + m_nomadicStatus.isModeActivated() + " to: " + m_nomadicStatus.getDestination());
                notifyNomadicStatusChanged();
            }

            // Forward
            if (extension.getForwardStatus() != null) {
                m_forwardStatus = extension.getForwardStatus();

                RBLog.info(LOG_TAG, "Activated: " + m_forwardStatus.isForwarded() + " to: " + m_forwardStatus.getForwardDestination());
                notifyForwardStatusChanged();
            }
        }
    }

    /* =========================== Notify =========================== */

    private void notifyForwardStatusChanged() {
        // Listeners receive the stored value directly, not the capability-filtered one from
        // getForwardStatus.
        for (IForwardStatusChangeListener listener : m_forwardStatusChangeListeners.toArray(new IForwardStatusChangeListener[0])) {
            listener.onForwardStatusChanged(m_forwardStatus);
        }
    }

    private void notifyForwardStatusError() {
        for (IForwardStatusChangeListener listener : m_forwardStatusChangeListeners.toArray(new IForwardStatusChangeListener[0])) {
            listener.onForwardStatusError();
        }
    }

    private void notifyNomadicStatusChanged() {
        for (INomadicStatusChangeListener listener : m_nomadicStatusChangeListeners.toArray(new INomadicStatusChangeListener[0])) {
            listener.onNomadicStatusChanged();
        }
    }

    private void notifyNomadicStatusError() {
        for (INomadicStatusChangeListener listener : m_nomadicStatusChangeListeners.toArray(new INomadicStatusChangeListener[0])) {
            listener.onNomadicStatusError();
        }
    }
    /* =========================== XMPP =========================== */

    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
        onXMPPServerConnected();
    }

    @Override
    public void connected(XMPPConnection xmppConnection) {

    }

    @Override
    public void connectionClosed() {

    }

    @Override
    public void connectionClosedOnError(Exception e) {

    }

    @Override
    public void reconnectionSuccessful() {

    }

    @Override
    public void reconnectingIn(int i) {

    }

    @Override
    public void reconnectionFailed(Exception e) {

    }

    /* =========================== Model =========================== */
    public NomadicStatus getNomadicStatus() {
        // Null hides the status when the nomadic capability is off or on this device model, so
        // every isNomadic check returns false there.
        if(m_capabilities.isTelephonyNomadicAllowed() && !(Build.MODEL.equals("8088 Smart Deskphone")))
            return m_nomadicStatus;
        else
            return null;
    }

    public ForwardStatus getForwardStatus() {
        if(m_capabilities.isTelephonyCallForwardAllowed())
            return m_forwardStatus;
        return null;
    }

    /* =========================== Contacts =========================== */
    @Override
    public void onActionInProgress(boolean b) {
    }

    @Override
    public void onPresenceChanged(Contact contact, RainbowPresence rainbowPresence) {

    }

    @Override
    public void contactUpdated(Contact contact) {
        // Only the first update that grants access changes anything. While access is false, each
        // update rechecks the directory contact, and onXMPPServerConnected returns early.
        if (!m_hasPBXAccess) {
            m_hasPBXAccess = contact.getDirectoryContact().hasPBXAccess();
            onXMPPServerConnected();
        }
    }


    /**
     * Sends a forward request to the user's directory voicemail number, returning with a warning
     * when none exists. Success does not update m_forwardStatus; that waits for a pushed message.
     */
    public void forwardToVoiceMail(){
        String voicemailNumber = m_contactCacheMgr.getUser().getDirectoryContact().getVoicemailNumber();
        if(StringsUtil.isNullOrEmpty(voicemailNumber)){
            RBLog.warn(LOG_TAG, "User has no voicemail");
            return;
        }

        m_pbxTelephonyProxy.forwardToDevice(true, voicemailNumber, new IPBXTelephonyProxy.IPBXTelephonyListener() {
            @Override
            public void onRequestFailed() {
                RBLog.error(LOG_TAG, "Impossible to forward to voicemail");
                notifyForwardStatusError();
            }

            @Override
            public void onRequestSuccess() {
                RBLog.info(LOG_TAG, "Forward to voicemail success");
            }
        });
    }

    /**
     * A null or empty number is rejected before any request; a failure notifies forward listeners
     * with the error callback.
     */
    public void forwardToNumber(final String number){
        if(StringsUtil.isNullOrEmpty(number)){
            RBLog.warn(LOG_TAG, "Number is null or empty");
            return;
        }
        m_pbxTelephonyProxy.forwardToDevice(true, number, new IPBXTelephonyProxy.IPBXTelephonyListener() {
            @Override
            public void onRequestFailed() {
                RBLog.error(LOG_TAG, "Impossible to forward to number " + number);
                notifyForwardStatusError();
            }

            @Override
            public void onRequestSuccess() {
                RBLog.info(LOG_TAG, "Forward to number success");
            }
        });
    }

    public void cancelForward(){
        // Sending false with a null destination is how this class asks the proxy to stop
        // forwarding.
        m_pbxTelephonyProxy.forwardToDevice(false, null, new IPBXTelephonyProxy.IPBXTelephonyListener() {
            @Override
            public void onRequestFailed() {
                RBLog.error(LOG_TAG, "Impossible to cancel forward");
                notifyForwardStatusError();
            }

            @Override
            public void onRequestSuccess() {
                RBLog.info(LOG_TAG, "Cancel forward success");
            }
        });
    }

    /**
     * False when the status is hidden or the feature is off, and true when the mode is off.
     * Otherwise it is true only if the destination matches neither the media pillar choice nor the
     * plain choice from getNomadicNumber. Example: the destination equals the SIM number and
     * differs from the media pillar number, so the second compare matches and it returns false.
     */
    public boolean isNomadicDectivatedOnMyMobile(){
        if(getNomadicStatus()==null)
            return false;
        if(!getNomadicStatus().isFeatureActivated())
            return false;
        if(!getNomadicStatus().isModeActivated())
            return true;
        String currentNumber = getNomadicNumber(true);

        if(PhoneNumberUtils.compare(getNomadicStatus().getDestination(),currentNumber))
            return false;
        currentNumber = getNomadicNumber(false);
        return !PhoneNumberUtils.compare(getNomadicStatus().getDestination(),currentNumber);
    }


    /**
     * Requires an active feature and mode, plus a destination that loosely matches the prefixed
     * media pillar number.
     */
    public boolean isNomadicActivatedOnMediapillar() {
        if(getNomadicStatus()==null)
            return false;
        if(!getNomadicStatus().isFeatureActivated())
            return false;
        if(!getNomadicStatus().isModeActivated())
            return false;
        return PhoneNumberUtils.compare(getNomadicStatus().getDestination(),getMediaPillarNumber());
    }

    private String getMediaPillarNumber() {
        // Prefix and number are concatenated: prefix "+33" with number "123456" gives "+33123456".
        if (m_rainbowPhoneNumber != null)
            return m_prefix + m_rainbowPhoneNumber;
        return "";
    }

    public boolean hasMediaPillar() {
        // All three must hold: the capability allows it, the device is not the excluded model, and
        // settings supplied a non-empty media pillar JID.
        return m_capabilities.isMediaPillarAllowed() && !(Build.MODEL.equals("8088 Smart Deskphone")) && !StringsUtil.isNullOrEmpty(m_mediaPillartJid);
    }
}
