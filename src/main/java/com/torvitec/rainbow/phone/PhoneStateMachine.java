/*
 * Coordinates calls for a mobile client that mixes native GSM calls, WebRTC media pillar calls and
 * PBX calls driven over XMPP. Three event sources feed it: GSM phone-state notifications, the
 * telephony manager's WebRTC listener, and callservice messages or telephonic-state replies from
 * the PBX. Each is turned into a call on the current IPhoneState under one lock, and setState
 * swaps states by exiting the old one and entering the new one. PBX events are mapped onto
 * sessions keyed by the call id part before '#', with participants resolved through the contact
 * cache. User requests such as make, answer, hold, transfer, deflect and conference go either to
 * the PBX proxy or to the local GSM or WebRTC phone, depending on whether a media pillar call
 * exists. The constructor registers all listeners and disconnect removes them.
 */
package com.torvitec.rainbow.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvitec.infra.application.IApplicationData;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.contact.PhoneNumber;
import com.torvitec.infra.manager.TelephonyMgr;
import com.torvitec.infra.manager.call.ITelephonyListener;
import com.torvitec.infra.manager.call.WebRTCCall;
import com.torvitec.infra.platformservices.ICallStateChangedNotifier;
import com.torvitec.infra.platformservices.IDataNetworkChangedListener;
import com.torvitec.infra.platformservices.IDataNetworkMonitor;
import com.torvitec.infra.platformservices.IGsmPhone;
import com.torvitec.infra.platformservices.IPlatformServices;
import com.torvitec.infra.proxy.pbxtelephony.IPBXTelephonyProxy;
import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.infra.utils.NumberingUtil;
import com.torvitec.infra.xmpp.AbstractRainbowXMPPConnection;
import com.torvitec.infra.xmpp.xep.callservice.CallServicePacketExtension;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.CallEvent;
import com.torvitec.rainbow.phone.session.CallParticipant;
import com.torvitec.rainbow.phone.session.CallSession;
import com.torvitec.rainbow.phone.session.IMutableSession;
import com.torvitec.rainbow.phone.session.IMutableSessionManager;
import com.torvitec.rainbow.phone.session.ISession;
import com.torvitec.rainbow.phone.session.ISessionsToDisplay;
import com.torvitec.rainbow.phone.session.MediaState;
import com.torvitec.rainbow.phone.session.SessionManager;
import com.torvitec.rainbow.phone.session.SessionsToDisplay;
import com.torvitec.rainbow.phone.state.InitMakeCall;
import com.torvitec.rainbow.phone.state.InitSecondMakeCall;
import com.torvitec.rainbow.phone.state.PhoneStates;
import com.torvitec.rainbow.phone.state.PrivateCall;
import com.torvitec.rainbow.phone.state.SimpleDirectConvers;
import com.torvitec.rainbow.phone.state.TransferToDeskphone;
import com.torvitec.rainbow.routing.RoutingMgr;
import com.torvitec.util.StringsUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/*********************
 * Phone state machine
 *********************/
public class PhoneStateMachine implements ChatManagerListener, ChatMessageListener, ConnectionListener {

    private static final String LOG_TAG = "PhoneStateMachine";

    /**
     * Namespace of the delayed-delivery element; processMessage drops any message carrying it, so
     * messages the server stored while the client was offline are not replayed as live call
     * events.
     */
    private static final String DELAY_NAMESPACE = "urn:xmpp:delay";
    /**
     * Volume for the ToneGenerator on the voice-call stream; ToneGenerator volumes range from 0 to
     * 100.
     */
    private static final int TONE_VOLUME = 75;

    /**
     * Single monitor that serializes every read and change of m_currentPhoneState, including
     * transitions, timer callbacks and the delayed GSM runnables; Java monitors are reentrant, so
     * code that already holds it can call setState.
     */
    private final Object m_stateMachineLock = new Object();
    /**
     * Chats that got this object as message listener in chatCreated, kept so disconnect can detach
     * from each one; guarded by its own monitor, not the state-machine lock.
     */
    private final Set<Chat> m_chats = new HashSet<>();

    private final Context m_context;
    private final IGsmPhone m_gsmPhone;
    private final IApplicationData m_applicationData;
    private final AbstractRainbowXMPPConnection m_connection;
    private final IContactCacheMgr m_contactCacheMgr;
    private final IPBXTelephonyProxy m_pbxTelephonyProxy;
    private final TelephonyMgr m_telephonyMgr;
    private final RoutingMgr m_routingMgr;

    private final SessionsToDisplay m_sessionsToDisplay;
    /**
     * Flags shared with the states: in-call, auto-answer, pending make-call abort, voicemail
     * deposit and business-call permission.
     */
    private final PhoneStateContext m_phoneStateContext;
    /**
     * Replaced only inside setState under m_stateMachineLock, apart from the initial assignment in
     * the constructor.
     */
    private IPhoneState m_currentPhoneState;
    /**
     * Set by createSipSession when a media pillar WebRTC call is added, cleared when any WebRTC
     * call is removed; endCall never sends it to the PBX.
     */
    private IMutableSession m_sipSession; // Call from SIP stack
    private IMutableSessionManager m_sessionManager;

    private ICallStateChangedNotifier m_gsmCallStateChangedNotifier;
    private ITelephonyListener m_webRTCCallStateChangedNotifier;

    private ToneGenerator m_toneGenerator;
    private IDataNetworkMonitor m_dataNetworkMonitor;

    /**
     * Latest state timer from startTimer; every setState and disconnect cancel it.
     */
    private Timer m_timer = null;
    /**
     * Bound to the main looper, so GSM listener registration, WebRTC callbacks and the delayed
     * ringing and off-hook runnables all run on the main thread.
     */
    private Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * Latest delayed runnables posted by the ringing and off-hook timers, kept so an IDLE
     * notification can remove them before they run.
     */
    private Runnable m_gsmRingingRunnable;
    private Runnable m_gsmOffhookRunnable;

    /**
     * Weak so the caller of makeCall is not kept alive by the state machine; every callback first
     * checks that the referent still exists.
     */
    private WeakReference<IMakeCallListener> m_makeCallListener;
    /**
     * Number last dialed through the PBX by makeCallInConnected; onMakeCallFailed reports a
     * failure to the listener only when it is set.
     */
    private String m_currentCall;

    /**
     * Builds the session objects before entering INIT so setState can inject them into the state,
     * then registers XMPP, GSM, WebRTC and data-network listeners; disconnect undoes these
     * registrations.
     */
    public PhoneStateMachine(Context context, IPlatformServices platformServices, AbstractRainbowXMPPConnection connection, IDataNetworkMonitor networkMonitor, IContactCacheMgr contactCacheMgr, IPBXTelephonyProxy pbxTelephonyProxy, TelephonyMgr telephonyMgr, RoutingMgr routingMgr) {
        m_context = context;
        m_dataNetworkMonitor = networkMonitor;
        m_gsmPhone = platformServices.getGsmPhone();
        m_applicationData = platformServices.getApplicationData();
        m_connection = connection;
        m_contactCacheMgr = contactCacheMgr;
        m_pbxTelephonyProxy = pbxTelephonyProxy;
        m_telephonyMgr = telephonyMgr;
        m_routingMgr = routingMgr;

        m_sessionsToDisplay = new SessionsToDisplay();
        m_sessionManager = new SessionManager();
        m_phoneStateContext = new PhoneStateContext(m_sessionManager);
        // Pre-set to INIT so the following setState has a non-null state to exit; INIT receives
        // its context, then runs doExit and doEnter once each.
        m_currentPhoneState = PhoneStates.INIT;

        setState(PhoneStates.INIT);

        registerHandlers();
        setGsmCallStateChangedNotifier();
        monitorWifiOr3gAvailability();

        // ToneGenerator construction can throw a RuntimeException when audio resources are
        // refused; the machine keeps working with m_toneGenerator left null, and disconnect checks
        // for null before release.
        try {
            m_toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_VOLUME);
        } catch (RuntimeException ex) {
            RBLog.error(LOG_TAG, "Impossible to create ToneGenerator", ex);
        }
    }

    /**
     * Both callbacks lead to onDataDown; the Wi-Fi/3G callback ignores its argument and asks the
     * monitor directly, while the data-network callback relies on its argument.
     */
    private void monitorWifiOr3gAvailability() {
        IDataNetworkChangedListener dataNetworkChangedListener = new IDataNetworkChangedListener() {
            @Override
            public void wifiOr3GAvailabilityChanged(boolean isAvailable) {
                if (!m_dataNetworkMonitor.hasWifiOr3G()) {
                    onDataDown();
                }
            }

            @Override
            public void dataNetworkAvailabilityChanged(boolean isAvailable) {
                if (!isAvailable) {
                    onDataDown();
                }
            }
        };

        m_dataNetworkMonitor.registerDataNetworkChangedListener(dataNetworkChangedListener);
    }

    /**
     * Drops every audio session from the display list, and sends a local hide broadcast when the
     * context says a call is in progress while the GSM phone is not idle.
     */
    private void onDataDown() {
        m_sessionsToDisplay.removeAllAudioSessions();

        if (m_phoneStateContext.isInCall() && !m_gsmPhone.isCallStateIdle()) {
            LocalBroadcastManager.getInstance(m_context).sendBroadcast(new Intent("act_rainbow_hide"));
        }
    }

    @Override
    public void reconnectingIn(int i) {

    }

    @Override
    public void reconnectionFailed(Exception e) {

    }

    @Override
    public void reconnectionSuccessful() {

    }

    /**
     * Runs after each XMPP authentication: first checks whether a simple direct conversation has a
     * PBX call behind it, then replays PBX call state if a call is up.
     */
    private void onEventServerConnected() {

        retrieveCurrentCallInfoToCheckThatCurrentCallIsNotAPrivateCall();
        retrieveCurrentTelephonicStateIfInConv();
    }

    @Override
    public void connected(XMPPConnection connection) {
        /* Nothing to do */
    }

    /**
     * The resumed flag is ignored, so fresh logins and stream resumptions both resync call state.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        onEventServerConnected();
    }

    @Override
    public void connectionClosed() {
        /* Nothing to do */
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        /* Nothing to do */
    }

    /**
     * Retrieve the current call to determine if it is not a private call.
     **/
    public void retrieveCurrentCallInfoToCheckThatCurrentCallIsNotAPrivateCall() {
        // Acts only in the simple direct conversation state and only with a PBX proxy; an empty
        // PBX call list makes the current state receive privateCallDetected, and a non-empty list
        // or a failed query changes nothing.
        if (isCurrentStateSimpleDirectConv() && m_pbxTelephonyProxy != null) {
            m_pbxTelephonyProxy.getTelephononicState(new IPBXTelephonyProxy.IGetTelephonicStateListener() {
                @Override
                public void onGetTelephonicStateSuccess(List<CallEvent> callEvents) {
                    synchronized (m_stateMachineLock) {
                        if (callEvents.isEmpty())
                            synchronized (m_stateMachineLock) {
                                m_currentPhoneState.privateCallDetected();
                            }
                    }
                }

                @Override
                public void onGetTelephonicStateFailed() {
                    // Nothing to do
                }
            });
        }
    }

    /**
     * Retrieve the current telephonic state (PBX) if there is a GSM call while nomadic is not activated on the media pillar, or a media pillar call.
     */
    public void retrieveCurrentTelephonicStateIfInConv() {
        // Queries the PBX when a GSM call is up while nomadic is not active on the media pillar,
        // or when a media pillar WebRTC call exists; getTelephonicState additionally requires
        // nomadic on this mobile.
        if ((!m_gsmPhone.isCallStateIdle() && !m_routingMgr.isNomadicActivatedOnMediapillar()) || isThereAMediaPillarCall()) {
            getTelephonicState();
        }
    }

    /**
     * Replays each call event returned by the PBX through handleCallEvent in the returned order,
     * so sessions and state catch up with calls that started while disconnected; a failed query is
     * ignored.
     */
    private void getTelephonicState() {
        if (m_pbxTelephonyProxy != null) {
            if (!m_routingMgr.isNomadicActivatedOnMyMobile()) return;
            RBLog.info(LOG_TAG, "Get telephonic state is called");

            m_pbxTelephonyProxy.getTelephononicState(new IPBXTelephonyProxy.IGetTelephonicStateListener() {
                @Override
                public void onGetTelephonicStateSuccess(List<CallEvent> callEvents) {
                    for (CallEvent callEvent : callEvents) {
                        handleCallEvent(callEvent);
                    }
                }

                @Override
                public void onGetTelephonicStateFailed() {
                    // Nothing to do
                }
            });
        }
    }

    /**
     * Registers the parser for the callservice element in the pbxagent namespace, so the extension
     * processMessage reads is a CallServicePacketExtension it can cast; then joins the chat and
     * connection listeners.
     */
    private void registerHandlers() {

        //CallService eXtension to XMPP
        ProviderManager.addExtensionProvider("callservice", "urn:xmpp:pbxagent:callservice:1", new ExtensionElementProvider<ExtensionElement>() {
            @Override
            public DefaultExtensionElement parse(XmlPullParser xmlParser, int initialDepth) {
                return new CallServicePacketExtension(xmlParser);
            }
        });

        //Handlers
        ChatManager.getInstanceFor(m_connection).addChatListener(this);
        // The connection listener is what routes authenticated into onEventServerConnected.
        m_connection.addConnectionListener(this);
    }

    /**
     * Used when a PBX make call fails or an IDLE event arrives during make-call or transfer: the
     * state stops its make call, then the listener hides progress and, if a number was dialed, is
     * told of the failure.
     */
    private void onStopMakeCall() {
        synchronized (m_stateMachineLock) {
            m_currentPhoneState.stopMakeCall();
            onMakeCallFailed();
        }
    }

    /**
     * Clears auto-answer and restores the ringer mode so a failed request leaves neither changed
     * for the next call, then broadcasts the cause to the GUI as a serialized extra.
     */
    private void onTelephonyRequestFailed(CallCause callCause) {
        /* Notify the gui that the telephony request failed. */
         m_phoneStateContext.setAutoAnswer(false);
         m_gsmPhone.restoreRingerMode();

        Intent intent = new Intent("act_rainbow_telephony_request_failed");
        intent.putExtra("CallCause", callCause);
        LocalBroadcastManager.getInstance(m_context).sendBroadcast(intent);

    }

    /**
     * Only raises a flag: the next delayed ringing runnable sees it and calls abortMakeCall on the
     * state instead of ringing; any setState clears the flag again.
     */
    void abortMakeCall() {
        synchronized (m_stateMachineLock) {
            m_phoneStateContext.setPendingAbortMakeCall(true);
        }
    }

    /**
     * Change the current state of call manager
     *
     * @param newState new state to set
     */
    void setState(AbstractPhoneStateAdapter newState) {
        // Order matters: clear the abort flag and stop the state timer so nothing from the old
        // state reaches the new one, inject the shared objects into the new state, run the old
        // state's doExit, and only then switch and run doEnter.
        synchronized (m_stateMachineLock) {
            m_phoneStateContext.setPendingAbortMakeCall(false);
            stopTimer();
            newState.setPhoneContext(this, m_sessionsToDisplay, m_sessionManager, m_phoneStateContext, m_dataNetworkMonitor, m_gsmPhone, m_context);
            if (m_currentPhoneState != null) {
                RBLog.info(LOG_TAG, "exit " + m_currentPhoneState);
                m_currentPhoneState.doExit();
            }
            m_currentPhoneState = newState;
            RBLog.info(LOG_TAG, "enter " + m_currentPhoneState);
            m_currentPhoneState.doEnter();
        }
    }

    private void setGsmCallStateChangedNotifier() {
        // GSM notifications are ignored while a media pillar WebRTC call exists, since the WebRTC
        // listener below drives the same ringing, off-hook and idle paths; the exception is
        // OFFHOOK, which then holds or ends PBX sessions unless a transfer to deskphone is in
        // progress.
        this.m_gsmCallStateChangedNotifier = new ICallStateChangedNotifier() {
            @Override
            public void notifyCallStateChangedIdle() {
                if (!isThereAMediaPillarCall())
                    onNotifyCallStateChangedIdle();
            }

            @Override
            public void notifyCallStateChangedOffHook() {
                if (!isThereAMediaPillarCall())
                    onNotifyCallStateChangedOffHook();
                else if (!isCurrentStateTransferToDeskphone())
                    holdSipActiveCallIfGSMCallDetected();
            }

            @Override
            public void notifyCallStateChangedRinging(String calledNumber) {
                if (!isThereAMediaPillarCall())
                    onNotifyCallStateChangedRinging(calledNumber);
            }
        };

        // Registration is posted to the main thread; disconnect posts the matching unregistration
        // the same way, so the two run in order on that thread.
        m_handler.post(() -> m_gsmPhone.listenTelephonyEvents(m_gsmCallStateChangedNotifier));

        // Every callback is posted to the main handler and only media pillar calls drive the
        // state: an added call creates the SIP session and, when the GSM side is idle, enters the
        // ringing path with no called number; a call turning ACTIVE marks the SIP session active
        // and enters the off-hook path.
        this.m_webRTCCallStateChangedNotifier = new ITelephonyListener() {
            @Override
            public void onCallAdded(WebRTCCall call) {
                m_handler.post(() -> {
                    if (call != null && call.isMediaPillar()) {
                        // Create the SIP session
                        createSipSession(call);
                        if (m_gsmPhone.isCallStateIdle())
                            onNotifyCallStateChangedRinging(null);
                    }
                });
            }

            @Override
            public void onCallModified(WebRTCCall call) {
                m_handler.post(() -> {

                    if (call != null && call.isMediaPillar()) {

                        if (call.getState() == MediaState.ACTIVE) {
                            if (m_sipSession != null)
                                m_sipSession.setState(MediaState.ACTIVE);
                            onNotifyCallStateChangedOffHook();
                        }
                    }
                });
            }

            @Override
            public void onCallRemoved(WebRTCCall call) {
                m_handler.post(() -> {
                    // Cleared for any removed call, media pillar or not, before the idle path
                    // runs.
                    m_sipSession = null;
                    if (call != null && call.isMediaPillar()) {
                        onNotifyCallStateChangedIdle();
                    }
                });
            }
        };
        m_telephonyMgr.registerTelephonyListener(this.m_webRTCCallStateChangedNotifier);
    }

    /**
     * Mirrors the WebRTC call's current state and distant party under the fixed id SIP_SESSION.
     */
    private void createSipSession(WebRTCCall call) {
        m_sipSession = new CallSession("SIP_SESSION");
        m_sipSession.setState(call.getState());
        m_sipSession.addParticipant(call.getDistant());
    }

    private void holdSipActiveCallIfGSMCallDetected() {
        // A GSM call went off hook during a media pillar call:
        // hold the active sessions and end those held by the distant party
        for (String callId: m_sessionManager.getArrayOfSessionIds()) {
            ISession session = m_sessionManager.getSession(callId);
            if (session.getState() == MediaState.HELD) {
                if (session.isHeldByDistant()) {
                    // endCallWithGSMHangUp ends this session on the PBX and, because a media
                    // pillar call exists at this point, also hangs up that WebRTC call.
                    endCallWithGSMHangUp(session);
                }
            } else if (session.getState() == MediaState.ACTIVE) {
                // The hold is sent without a result listener, so a failure goes unnoticed here.
                hold(session); // Hold the active session
            }
        }
    }

    private void onNotifyCallStateChangedRinging(String calledNumber) {
        synchronized (m_stateMachineLock) {
            RBLog.debug(LOG_TAG, "phoneEvent=RINGING");
            startGSMRingingTimer(calledNumber);
        }
    }

    /**
     * Delays the ringing transition by 500 ms, or 1000 ms on two specific device models while the
     * screen is off; an IDLE that arrives within that delay removes the runnable, so a 300 ms ring
     * never reaches the state.
     */
    private void startGSMRingingTimer(final String calledNumber) {
        long delayInMilliseconds = 500L;
        if ("LG-H815".equalsIgnoreCase(Build.MODEL) || "LG-H870".equalsIgnoreCase(Build.MODEL)) {
            if (!RainbowContext.getInfrastructure().getScreenStateReceiver().isScreenOn()) {
                delayInMilliseconds = 1000L;
            }
        }
        // Runs under the state lock on the main thread: without a pending abort it delivers
        // ringing and marks the context in-call; with one, the state gets abortMakeCall and the
        // in-call flag is left unchanged.
        m_gsmRingingRunnable = () -> {
            synchronized (m_stateMachineLock) {
                if (!m_phoneStateContext.isPendingAbortMakeCall()) {
                    m_currentPhoneState.ringing(calledNumber);
                    m_phoneStateContext.setInCall(true);
                } else {
                    m_currentPhoneState.abortMakeCall();
                }
            }
        };

        m_handler.postDelayed(m_gsmRingingRunnable, delayInMilliseconds);
    }

    private void stopGSMRingingTimer() {
        m_handler.removeCallbacks(m_gsmRingingRunnable);
    }

    /**
     * Same delay rule as ringing; the runnable delivers offHook to the state and marks the context
     * in-call.
     */
    private void startGSMOffhookTimer() {
        long delayInMilliseconds = 500L;
        if ("LG-H815".equalsIgnoreCase(Build.MODEL) || "LG-H870".equalsIgnoreCase(Build.MODEL)) {
            if (!RainbowContext.getInfrastructure().getScreenStateReceiver().isScreenOn()) {
                delayInMilliseconds = 1000L;
            }
        }

        m_gsmOffhookRunnable = () -> {
            synchronized (m_stateMachineLock) {
                m_currentPhoneState.offHook();
                m_phoneStateContext.setInCall(true);
            }
        };

        m_handler.postDelayed(m_gsmOffhookRunnable, delayInMilliseconds);
    }

    private void stopGSMOffhookTimer() {
        m_handler.removeCallbacks(m_gsmOffhookRunnable);
    }

    private void onNotifyCallStateChangedOffHook() {
        synchronized (m_stateMachineLock) {
            RBLog.debug(LOG_TAG, "phoneEvent=OFFHOOK");
            startGSMOffhookTimer();

        }
    }

    /**
     * Undoes the constructor's registrations: state timer, GSM listener (posted to the main
     * thread), WebRTC listener, tone generator, extension provider, chat and connection listeners,
     * and the message listener on each tracked chat. The current state is left as it is.
     */
    public void disconnect() {
        stopTimer();
        //Handlers
        m_handler.post(() -> m_gsmPhone.stopListenTelephonyEvents(m_gsmCallStateChangedNotifier));
        m_telephonyMgr.unregisterTelephonyListener(m_webRTCCallStateChangedNotifier);
        if (m_toneGenerator != null) {
            m_toneGenerator.release();
            m_toneGenerator = null;
        }

        ProviderManager.removeExtensionProvider("callservice", "urn:xmpp:pbxagent:callservice:1");
        ChatManager.getInstanceFor(m_connection).removeChatListener(this);
        m_sessionsToDisplay.removeAllListeners();
        m_connection.removeConnectionListener(this);

        //Clear chats
        synchronized (m_chats) {
            for (Chat chat : m_chats) {
                chat.removeMessageListener(this);
            }
            m_chats.clear();
        }
    }

    /**
     * Cancels pending ringing and off-hook runnables first so a delayed transition cannot fire
     * after the call has ended, then gives the state idle and clears the in-call and
     * voicemail-deposit flags.
     */
    private void onNotifyCallStateChangedIdle() {
        synchronized (m_stateMachineLock) {
            RBLog.debug(LOG_TAG, "phoneEvent=IDLE");
            stopGSMRingingTimer();
            stopGSMOffhookTimer();
            m_currentPhoneState.idle();
            m_phoneStateContext.setInCall(false);
            m_phoneStateContext.setVoicemailDeposit(false);
        }
    }

    /****************
     * Timer methods
     ****************/
    void startTimer(final AbstractPhoneStateAdapter state, int second) {
        synchronized (m_stateMachineLock) {
            if (m_currentPhoneState == state) {
                // Each call creates a new Timer with its own background thread, so timerOff runs
                // off the main thread but under the state lock.
                m_timer = new Timer("StateMachineTimer");
                m_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (m_stateMachineLock) {
                            if (m_currentPhoneState == state) {
                                m_currentPhoneState.timerOff();
                            }
                        }
                    }
                }, (second * 1000L));
            }
        }
    }

    /**
     * Cancelling a Timer that was already cancelled has no effect, so repeated setState calls are
     * harmless here.
     */
    void stopTimer() {
        if (m_timer != null) {
            m_timer.cancel();
        }
    }

    /**
     * Also true in the second make-call state, so an IDLE PBX event stops either make-call
     * variant.
     */
    private boolean isCurrentStateInitMakeCall() {
        synchronized (m_stateMachineLock) {
            return (m_currentPhoneState instanceof InitMakeCall || isCurrentStateInitSecondMakeCall());
        }
    }

    private boolean isCurrentStateInitSecondMakeCall() {
        synchronized (m_stateMachineLock) {
            return m_currentPhoneState instanceof InitSecondMakeCall;
        }
    }

    private boolean isCurrentStatePrivateCall() {
        synchronized (m_stateMachineLock) {
            return m_currentPhoneState instanceof PrivateCall;
        }
    }

    private boolean isCurrentStateTransferToDeskphone() {
        synchronized (m_stateMachineLock) {
            return m_currentPhoneState instanceof TransferToDeskphone;
        }
    }

    private boolean isCurrentStateSimpleDirectConv() {
        synchronized (m_stateMachineLock) {
            return m_currentPhoneState instanceof SimpleDirectConvers;
        }
    }

    /*********************
     * Call methods
     *********************/
    public void makeCall(final String number, IMakeCallListener makeCallListener) {
        // Stored before any check, so even a dropped empty number replaces the previous listener.
        m_makeCallListener = new WeakReference<>(makeCallListener);

        if (number == null || number.length() == 0) {
            RBLog.error(LOG_TAG, "makeCall; parameter number is NULL -> SKIP");
            return;
        }

        boolean gsmPhoneAvailable = m_gsmPhone.isPhoneAvailable();
        // Emergency numbers and USSD codes bypass the PBX only when a GSM phone is available;
        // otherwise they continue down the normal path.
        if (gsmPhoneAvailable) {
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                RBLog.info(LOG_TAG, "makeCall; Static EmergencyCall detected");
                makeEmergencyCall(number);
                return;
            }
            if (NumberingUtil.isUssdCode(number)) {
                RBLog.info(LOG_TAG, "makeCall; USSD detected");
                makeUssdCall(number);
                return;
            }
        }

        // When business calls are not allowed, the listener hears onMakeCallNotPossible and no GSM
        // fallback is tried.
        if (!m_phoneStateContext.isBusinessCallAllowed()) {
            RBLog.info(LOG_TAG, "Making a business call allowed, abort make call " + number);
            if (m_makeCallListener != null && m_makeCallListener.get() != null)
                m_makeCallListener.get().onMakeCallNotPossible();
            return;
        }

        // && binds tighter than ||: GSM is used with no data network, or with no remote extension
        // and nomadic off on this mobile. For example, with data up and a remote extension
        // present, the call goes through the PBX even when nomadic is off.
        if (!m_dataNetworkMonitor.isDataNetworkAvailable() || !m_contactCacheMgr.getUser().getDirectoryContact().hasRemoteExtension() && !m_routingMgr.isNomadicActivatedOnMyMobile()) {
            makePrivateCall(number, makeCallListener);
        } else {
            makeCallInConnected(number);
        }
    }

    private void makeCallInConnected(final String number) {

        // While a call is up, a second call is refused on a slow data link, or when the current
        // call is private or a GSM call runs beside a media pillar call.
        if (m_phoneStateContext.isInCall()) {

            if (!m_dataNetworkMonitor.hasWifiOr3G()) {
                if (m_makeCallListener != null && m_makeCallListener.get() != null)
                    m_makeCallListener.get().onMakeCallNotPossibleBecauseOfGPRS();
                return;

            } else if (isCurrentStatePrivateCall() || isThereAMediaPillarCall() && !m_gsmPhone.isCallStateIdle()) {
                if (m_makeCallListener != null && m_makeCallListener.get() != null)
                    m_makeCallListener.get().onMakeCallNotPossibleAlreadyInPrivateCall();
                return;
            }
        }

        // Set only after the refusal checks, so onMakeCallFailed treats refused attempts as having
        // no pending call unless an earlier number remains.
        m_currentCall = number;

        RBLog.debug(LOG_TAG, "make call InConnected --> " + m_currentCall);

        synchronized (m_stateMachineLock) {
            m_currentPhoneState.startMakeCall();
        }

        if (m_makeCallListener != null && m_makeCallListener.get() != null)
            m_makeCallListener.get().onShowProgressDialog();

        // Success only starts the state's PBX callback timer, and further progress comes from PBX
        // call events; failure runs onStopMakeCall.
        IPBXTelephonyProxy.IMakecallListener listener = new IPBXTelephonyProxy.IMakecallListener() {
            @Override
            public void onMakecallSuccess(String callId) {
                synchronized (m_stateMachineLock) {
                    m_currentPhoneState.startMakeCallPABXCallbackTimer();
                }
            }

            @Override
            public void onMakecallFailed() {
                onStopMakeCall();
            }
        };

        // With an active audio session the new call is a consultation call from the first audio
        // session's call id; otherwise it is a plain PBX make call.
        if (m_sessionsToDisplay.getActiveAudioSession() != null) {
            m_pbxTelephonyProxy.consultationCall(
                    m_sessionsToDisplay.getFirstAudioSession(false).getCallId(),
                    m_currentCall, listener);
        } else {
            m_pbxTelephonyProxy.makeCall(m_currentCall, listener);
        }
    }

    /**
     * GSM route. Emergency numbers are checked again because makeCall checked them only when the
     * GSM phone was available; an existing call blocks dialing. The state switches to
     * MAKE_PRIVATE_CALL before dialing so the GSM notifications that follow reach that state; one
     * deskphone model may dial even when the GSM phone reports itself unavailable.
     */
    private void makePrivateCall(String number, IMakeCallListener makeCallListener) {

        m_makeCallListener = new WeakReference<>(makeCallListener);

        if (PhoneNumberUtils.isEmergencyNumber(number)) {
            RBLog.info(LOG_TAG, "makeCall; Static EmergencyCall detected");
            makeEmergencyCall(number);
            return;
        }

        if (m_phoneStateContext.isInCall()) {
            if (m_makeCallListener != null && m_makeCallListener.get() != null)
                m_makeCallListener.get().onMakeCallNotPossibleAlreadyInCall();
            return;
        }

        if (m_gsmPhone.isPhoneAvailable() || Build.MODEL.equals("8088 Smart Deskphone")) {
            RBLog.info(LOG_TAG, "makePrivateCall");
            setState(PhoneStates.MAKE_PRIVATE_CALL);
            m_gsmPhone.makeCall(number);
        } else if (m_makeCallListener != null && m_makeCallListener.get() != null)
            m_makeCallListener.get().onMakeCallFailedNoPhone();
    }

    /**
     * ACTION_DIAL only opens the dialer prefilled with the number, leaving the user to place the
     * call; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
     */
    private void makeEmergencyCall(final String number) {
        final String url = "tel:" + number;
        RBLog.info(LOG_TAG, "makeEmergencyCall " + url);
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_context.startActivity(intent);
    }

    private void makeUssdCall(String number) {
        RBLog.info(LOG_TAG, "makeUssdCall");
        // Each '#' is percent-encoded as %23 so it is not read as the start of a URI fragment and
        // cut off; '*' is passed through Uri.encode as well.
        String toCall = number.replace("#", Uri.encode("#"))
                .replace("*", Uri.encode("*"));
        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + toCall));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_CALL dials directly and needs CALL_PHONE; without that permission nothing is
        // started and no listener is told.
        if (ActivityCompat.checkSelfPermission(m_context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            m_context.startActivity(intent);
        }
    }

    public String getCurrentCall() {
        return m_currentCall;
    }

    /**
     * Always hides the progress dialog; the failure callback is sent only when makeCallInConnected
     * has set a number.
     */
    void onMakeCallFailed() {
        RBLog.info(LOG_TAG, "onMakeCallFailed");
        if (m_makeCallListener != null && m_makeCallListener.get() != null)
            m_makeCallListener.get().onHideProgressDialog();

        if (m_currentCall == null) return; // nothing to do if not in pending call
        if (m_makeCallListener != null && m_makeCallListener.get() != null)
            m_makeCallListener.get().onMakeCallFailed();
    }

    /**
     * Chooses between answering via the PBX and answering locally. With one audio session, the PBX
     * answers if a GSM call is off hook or a media pillar call is active, so that call can be held
     * first; otherwise the phone answers. With two sessions in the same state the phone answers;
     * with different states, or no second session, the PBX answers the given session.
     */
    public void answerCall(ISession session) {

        boolean isUniqueAudioSession = m_sessionsToDisplay.getAudioSessionsCount() == 1;

        if (isUniqueAudioSession) {
            if (m_gsmPhone.isCallStateOffhook() || isThereAnActiveMediaPillarCall()) {
                // If count == 1 and (a GSM Call or a WebRTC call is active) -> answer the call by PBX and put the GSM/WebRTC call in held
                answerCallByWebService(session);
            } else
                answerCallByGSM();
        } else {
            // There is 2 audio calls - test if the 2 calls are in the same state or not
            ISession firstSession = m_sessionsToDisplay.getFirstAudioSession(false);
            ISession secondSession = m_sessionsToDisplay.getSecondAudioSession(false);

            if (secondSession != null) {
                boolean bothSessionInSameStatus = firstSession.getState().equals(secondSession.getState());
                if (bothSessionInSameStatus)
                    answerCallByGSM();
                else
                    answerCallByWebService(session);
            } else
                answerCallByWebService(session);
        }
    }

    /**
     * A media pillar call is taken by the telephony manager with argument false; otherwise the
     * ringing GSM call is answered.
     */
    public void answerCallByGSM() {
        if (isThereAMediaPillarCall())
            m_telephonyMgr.takeCall(false);
        else
            m_gsmPhone.answerRingingCall();
    }

    /**
     * Every media pillar check reads the telephony manager's single current call, so it reflects
     * only that one call.
     */
    public boolean isThereAMediaPillarCall() {
        return m_telephonyMgr.getCurrentCall() != null && m_telephonyMgr.getCurrentCall().isMediaPillar();
    }

    private boolean isThereAnActiveMediaPillarCall() {
        return isThereAMediaPillarCall() && m_telephonyMgr.getCurrentCall().getState() == MediaState.ACTIVE;
    }

    public boolean isThereAnIncomingMediaPillarCall() {
        return isThereAMediaPillarCall() && m_telephonyMgr.getCurrentCall().getState() == MediaState.RINGING_INCOMING;
    }

    /**
     * A null session does nothing. An active session is held first and the answer is sent only
     * once the hold succeeds; if the hold fails, an error is logged and nothing is answered.
     */
    private void answerCallByWebService(final ISession session) {

        if (session == null)
            return;

        ISession heldSession = m_sessionsToDisplay.getActiveAudioSession();

        // Hold the active session if there is one
        if (heldSession != null) {
            m_pbxTelephonyProxy.hold(heldSession.getCallId(), new IPBXTelephonyProxy.IPBXTelephonyListener() {

                @Override
                public void onRequestFailed() {
                    RBLog.error(LOG_TAG, "Can not answerCallByWebService");
                }

                @Override
                public void onRequestSuccess() {
                    m_pbxTelephonyProxy.answerCall(session.getCallId());
                }
            });
        } else {
            m_pbxTelephonyProxy.answerCall(session.getCallId());
        }
    }

    /**
     * The state switches to transfer-to-deskphone before the PBX request, so an IDLE event
     * reporting a failure stops it through onStopMakeCall. An active session gets a consultation
     * call and any other state a new call; both requests pass no listener.
     */
    public void transferTo(ISession sessionToTransfer, String transferNumber) {

        synchronized (m_stateMachineLock) {
            RBLog.info(LOG_TAG, "transfer to deskphone in porgress");
            m_currentPhoneState.transferToDeskphone();
        }

        // if the call is answered - do a consultation call else a new call
        if (sessionToTransfer.getState() == MediaState.ACTIVE) {
            m_pbxTelephonyProxy.consultationCall(sessionToTransfer.getCallId(), transferNumber, null);
        } else {
            m_pbxTelephonyProxy.makeCall(transferNumber, null);
        }
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        // Every chat, local or remote, gets this object as message listener and is tracked so
        // disconnect can detach it.
        chat.addMessageListener(this);
        synchronized (m_chats) {
            m_chats.add(chat);
        }
    }

    @Override
    public void processMessage(Chat chat, Message message) {

        //Exclude message delivered offline by the XMPP server
        if (message.getExtension(DELAY_NAMESPACE) != null) return;

        //Take into account the callservice eXtension
        final CallServicePacketExtension callServicePacketExtension = (CallServicePacketExtension) message.getExtension("callservice", "urn:xmpp:pbxagent:callservice:1");

        // A callservice event reaches handleCallEvent only if it is live (not delayed), carries a
        // call event with a non-empty call id, and its device type is not MAIN.
        if (callServicePacketExtension != null) {
            final CallEvent callEvent = callServicePacketExtension.getCallEvent();
            if (callEvent != null && !StringsUtil.isNullOrEmpty(callEvent.getCallId()) && !"MAIN".equals(callEvent.getDeviceType())) {
                handleCallEvent(callEvent);
            }
        }
    }

    /**
     * Dispatches a PBX call event by its state to the current state object, mostly under the state
     * lock. Sessions are keyed by the call id part before the first '#', so ids A#1 and A#2 share
     * session A. One deskphone model ignores every event, and events are dropped while nomadic is
     * off on this mobile.
     */
    private void handleCallEvent(CallEvent callEvent) {

        // Ignore all call events on the 8088 smart deskphone
        if (Build.MODEL.equals("8088 Smart Deskphone"))
            return;

        // Ignore call events if the user does not activate the nomadic device
        if (m_routingMgr != null && !m_routingMgr.isNomadicActivatedOnMyMobile()) {
            RBLog.warn(LOG_TAG, "CallEvent ignored because nomadic is not activated on the mobile");
            return;
        }

        if (MediaState.RINGING_INCOMING.equals(callEvent.getState())) {
            synchronized (m_stateMachineLock) {

                // The created or updated session goes to the state first; if the event names an
                // older primary call, that session is then removed and released with the same
                // cause.
                m_currentPhoneState.incomingRingEvent(getOrCreateSessionFromEvent(callEvent));

                // Handle last call stuff
                if (callEvent.getPrimaryOldCallId() != null) {
                    IMutableSession session = removeSessionFromEvent(callEvent.getPrimaryOldCallId());
                    m_currentPhoneState.releaseEvent(session, callEvent.getCallCause());
                }
            }

        } else if (MediaState.RINGING_OUTGOING.equals(callEvent.getState())) {
            synchronized (m_stateMachineLock) {

                m_currentPhoneState.outgoingRingEvent(getOrCreateSessionFromEvent(callEvent), callEvent.getCallCause());
            }
        } else if (MediaState.ACTIVE.equals(callEvent.getState())) {
            synchronized (m_stateMachineLock) {

                m_currentPhoneState.activeEvent(getOrCreateSessionFromEvent(callEvent), callEvent.getCallCause());

                // Handle last call stuff
                if (callEvent.getPrimaryOldCallId() != null) {
                    IMutableSession session = removeSessionFromEvent(callEvent.getPrimaryOldCallId());
                    m_currentPhoneState.releaseEvent(session, callEvent.getCallCause());
                }

                if (callEvent.getSecondaryOldCallId() != null) {
                    IMutableSession session = removeSessionFromEvent(callEvent.getSecondaryOldCallId());
                    m_currentPhoneState.releaseEvent(session, callEvent.getCallCause());
                }
            }

        } else if (MediaState.HELD.equals(callEvent.getState())) {
            synchronized (m_stateMachineLock) {

                m_currentPhoneState.heldEvent(getOrCreateSessionFromEvent(callEvent));
            }

        } else if (MediaState.RELEASING.equals(callEvent.getState())) {

            // Removed before taking the lock; audioSession is null when no session has this key,
            // and releaseEvent still receives it.
            final IMutableSession audioSession = removeSessionFromEvent(callEvent.getCallId());
            synchronized (m_stateMachineLock) {
                m_currentPhoneState.releaseEvent(audioSession, callEvent.getCallCause());
            }
        } else if (MediaState.IDLE.equals(callEvent.getState())) {
            // An IDLE event during either make-call state or a transfer to deskphone ends it
            // through onStopMakeCall; otherwise it is reported to the GUI as a failed telephony
            // request.
            if (isCurrentStateInitMakeCall() || isCurrentStateTransferToDeskphone()) {
                onStopMakeCall();
            } else {
                onTelephonyRequestFailed(callEvent.getCallCause());
            }
        } else if (MediaState.UNKNOWN.equals(callEvent.getState())) {
            // UNKNOWN carries no usable state: when a session under the same key has exactly this
            // call id, the event takes that session's current state, loses its participants and is
            // handled again under that state; with UNKNOWN, getOrCreateSessionFromEvent changes no
            // state and only re-adds participants already in the session.
            final String key = callEvent.getCallId().split("#")[0];
            final ISession session = m_sessionManager.getSession(key);

            /* Try to recover any known participant */
            if (session != null && session.getCallId().equals(callEvent.getCallId())) {
                callEvent.setState(getOrCreateSessionFromEvent(callEvent).getState());
                callEvent.getParticipants().clear();
                this.handleCallEvent(callEvent);
            }
        }
    }

    /**
     * Looks the session up by the part before the first '#' but removes it by its call reference;
     * returns the removed session, or null if none matched.
     */
    private IMutableSession removeSessionFromEvent(String callId) {
        String key = callId.split("#")[0];
        IMutableSession session = m_sessionManager.getSession(key);
        if (session != null) {
            m_sessionManager.removeSession(session.getCallReference());
        }

        return session;
    }

    /**
     * Finds or creates the session under the key before the first '#' and refreshes it from the
     * event. A HELD event whose full id differs from the session's call id marks it held by the
     * distant party: a HELD event A#2 for a session holding A#1 sets the flag, and any other event
     * clears it.
     */
    private ISession getOrCreateSessionFromEvent(CallEvent callEvent) {

        IMutableSession session = m_sessionManager.getSession(callEvent.getCallId().split("#")[0]);

        if (session == null) {
            session = m_sessionManager.createSession(callEvent.getCallId().split("#")[0]);
        }
        // Parse the HeldByDistant flag
        if (callEvent.getState() == MediaState.HELD && !callEvent.getCallId().equals(session.getCallId())) {
            session.setIsHeldByDistant(true);
        } else {
            session.setIsHeldByDistant(false);
        }

        // The event's full id is adopted only while the session's call id still equals its call
        // reference; after that, call id changes in events are not applied.
        if (session.getCallId().equals(session.getCallReference())) {
            session.updateCallId(callEvent.getCallId());
        }

        // Non-UNKNOWN events set the state and replace the participant list only when they bring
        // participants, so an event without any keeps the known ones.
        if (callEvent.getState() != MediaState.UNKNOWN) {
            session.setState(callEvent.getState());
            // Replace the participants only when the event provides some
            if (!callEvent.getParticipants().isEmpty()) {
                session.clearParticipants();
            }
        }

        for (CallParticipant participant : callEvent.getParticipants()) {

            // Contact lookup order: by JID, then by phone number; failing both, the participant
            // number **** maps to the cache's empty contact, and any other number gets a directory
            // contact created or merged in the cache and linked to the first matching local
            // address-book contact.
            Contact participantContact = m_contactCacheMgr.getContactFromJid(participant.getJid());
            if (participantContact == null) {
                participantContact = m_contactCacheMgr.getContactFromPhoneNumber(participant.getNumber());
            }

            if (participantContact == null) {
                if ("****".equals(participant.getNumber())) {
                    participantContact = m_contactCacheMgr.getEmptyContact();
                } else {
                    DirectoryContact directContact = new DirectoryContact();
                    directContact.setImJabberId(participant.getJid());
                    if (null != participant.getNumber()) {
                        directContact.addPhoneNumber(participant.getNumber(), participant.getNumber(), PhoneNumber.PhoneNumberType.WORK);
                    }

                    participantContact = m_contactCacheMgr.createContactIfNotExistOrUpdate(directContact);
                    if ((null != participant.getNumber())) {
                        List<IDisplayable> localContacts = RainbowContext.getInfrastructure().getSearchMgr().searchLocalContactByPhoneNumber(participant.getNumber());
                        if (null != localContacts) {
                            for (IDisplayable displayableContact : localContacts) {
                                if (displayableContact instanceof LocalContact) {
                                    participantContact.setLocalContact((LocalContact) displayableContact);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Only names the contact lacks are filled in, so cached names win over those in the
            // event.
            if (StringsUtil.isNullOrEmpty(participantContact.getDirectoryContact().getFirstName())) {
                participantContact.getDirectoryContact().setFirstName(participant.getFirstName());
            }
            if (StringsUtil.isNullOrEmpty(participantContact.getDirectoryContact().getLastName())) {
                participantContact.getDirectoryContact().setLastName(participant.getLastName());
            }

            // For an UNKNOWN state event, only keep participants already in the session
            if (callEvent.getState() == MediaState.UNKNOWN && !session.hasParticipant(participantContact)) {
                RBLog.warn(LOG_TAG, "Contact " + participantContact.getDisplayName4Log("") + " is ignored for the call");
                continue;
            }

            // Don't add the local user as participant when the role is present
            if (!StringsUtil.isNullOrEmpty(participant.getRole()) && m_contactCacheMgr.getUser() == participantContact) {
                continue;
            }

            session.addParticipant(participantContact);
        }
        // Set from every event, replacing any earlier subject.
        session.setCallSubject(callEvent.getCallSubject());

        return session;
    }

    public void endCall(ISession sessionToEnd) {
        // A null session or the local SIP session is never sent to the PBX.
        if (sessionToEnd != null && sessionToEnd != m_sipSession) {
            m_pbxTelephonyProxy.endCall(sessionToEnd.getCallId());
        }
    }

    public void transfer(ISession fromSession, ISession toSession) {
        if (fromSession != null && toSession != null) {
            m_pbxTelephonyProxy.transfer(fromSession.getCallId(), toSession.getCallId());
        } else {
            RBLog.error(LOG_TAG, "transfer not possible with null sessions");
        }
    }

    /**
     * Get active calls on PBX.
     *
     * @param conversationId conversation id which to retrieve last telephonic state
     */
    public void getTelephonicState(final String conversationId) {
        // Same replay as the private overload but scoped to one conversation; it returns early
        // when nomadic is off on this mobile.
        if (m_pbxTelephonyProxy != null) {
            if (m_routingMgr != null && !m_routingMgr.isNomadicActivatedOnMyMobile()) return;
            RBLog.info(LOG_TAG, "Get telephonic state is called");

            m_pbxTelephonyProxy.getTelephononicState(conversationId, new IPBXTelephonyProxy.IGetTelephonicStateListener() {
                @Override
                public void onGetTelephonicStateSuccess(List<CallEvent> callEvents) {
                    for (CallEvent callEvent : callEvents) {
                        PhoneStateMachine.this.handleCallEvent(callEvent);
                    }
                }

                @Override
                public void onGetTelephonicStateFailed() {
                    // Nothing to do
                }
            });
        }
    }

    void onMakeCallRinging() {
        if (m_makeCallListener != null && m_makeCallListener.get() != null)
            m_makeCallListener.get().onMakeCallRinging();
    }

    public ISessionsToDisplay getSessionsToDisplay() {
        return m_sessionsToDisplay;
    }

    public void endCallWithGSMHangUp(ISession call) {
        // Ends the session on the PBX first, then hangs up locally: the media pillar call if one
        // exists, otherwise the GSM call.
        endCall(call);

        if (isThereAMediaPillarCall())
            m_telephonyMgr.hangupCall();
        else
            m_gsmPhone.endCall();
    }

    public void deflectCallToVoicemail(ISession sessionToDeflect) {
        // Deflects to the user's own voicemail number taken from the directory contact.
        deflectCallTo(sessionToDeflect, m_contactCacheMgr.getUser().getDirectoryContact().getVoicemailNumber());
    }

    public void deflectCallTo(ISession sessionToDeflect, String voicemailNumber) {
        if (sessionToDeflect != null) {
            // Despite the parameter name, any number can be passed; a null session does nothing.
            m_pbxTelephonyProxy.deflect(sessionToDeflect.getCallId(), voicemailNumber);
        }
    }

    public void hold(ISession sessionToHold) {
        // Requires a non-null session; the hold is sent with no result listener.
        m_pbxTelephonyProxy.hold(sessionToHold.getCallId(), null);
    }

    public void conference(ISession fromSession, ISession toSession) {
        if (fromSession != null && toSession != null) {
            m_pbxTelephonyProxy.conference(fromSession.getCallId(), toSession.getCallId());
        } else {
            RBLog.error(LOG_TAG, "conference not possible with null sessions");
        }
    }

    public void retrieve(ISession sessionToRetrieve) {
        m_pbxTelephonyProxy.retrieve(sessionToRetrieve.getCallId());
    }

    public void alternate(ISession heldSession, ISession heldAudioSession) {

        if (heldSession != null && heldAudioSession != null) {

            // The second session is retrieved only after the hold of the first succeeds; a failed
            // hold logs and retrieves nothing.
            m_pbxTelephonyProxy.hold(heldSession.getCallId(), new IPBXTelephonyProxy.IPBXTelephonyListener() {

                @Override
                public void onRequestFailed() {
                    RBLog.error(LOG_TAG, "Can not alternate");
                }

                @Override
                public void onRequestSuccess() {
                    m_pbxTelephonyProxy.retrieve(heldAudioSession.getCallId());
                }
            });
        } else
            RBLog.error(LOG_TAG, "alternate not possible with null sessions");

    }

    public void autoAnswerNextCall() {
        // Only sets the context flag; onTelephonyRequestFailed clears it again.
        m_phoneStateContext.setAutoAnswer(true);
    }

    public ISession getSipSession() {
        return m_sipSession;
    }

    /**
     * Deflect the ringing incoming calls to voicemail when the user is in DND and VoIP calls are ignored.
     */
    public void forwardIncomingCallsToVoicemailIfDND() {
        // Returns early unless the user has a voicemail number, presence settings exist, DND is on
        // and the app data ignores VoIP calls; then every displayed session still ringing incoming
        // is deflected to voicemail.
        final DirectoryContact myDirectoryContact = m_contactCacheMgr.getUser().getDirectoryContact();

        if (StringsUtil.isNullOrEmpty(myDirectoryContact.getVoicemailNumber()))
            return;

        if (myDirectoryContact.getPresenceSettings() == null)
            return;

        if (!myDirectoryContact.getPresenceSettings().isDND())
            return;

        if (!m_applicationData.areVoipCallsIgnored())
            return;

        for (ISession session : m_sessionsToDisplay.getSessionsToDisplay()) {
            if (session.getState() == MediaState.RINGING_INCOMING)
                deflectCallToVoicemail(session);
        }
    }

    public void rejectCall() {
        // Rejects the media pillar call when one exists, otherwise the GSM call; no PBX request is
        // sent.
        if (isThereAMediaPillarCall())
            m_telephonyMgr.rejectCall();
        else
            m_gsmPhone.rejectCall();
    }

}
