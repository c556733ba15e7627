/*
 * Holds one lazily created instance per process, which owns one object of each facade, created
 * with it and returned unchanged on every call. initialize runs RainbowContext.initialize only
 * once and returns at once on later calls. isInitialized reads the flag without locking because
 * the flag is volatile. webRTC differs from the other facades: it fetches the telephony manager
 * from the infrastructure on each call.
 */
package com.torvitec.rainbowsdk;

import android.content.Context;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.manager.TelephonyMgr;

/**
 * Entry point of the SDK: one instance per process, handing out the facades the application uses.
 */
public class RainbowSdk {
    /**
     * Why a request failed, as the listeners report it.
     */
    public enum ErrorCode {
        SDK_NOT_INITIALIZED, CONNECTION_WRONG_LOGIN_OR_PWD, CONNECTION_ERROR
    }

    /**
     * Created on the first call to instance(), under the class lock.
     */
    private static RainbowSdk m_instance;

    private final Push m_push = new Push();
    private final Connection m_connection = new Connection();
    private final MyProfile m_myProfile = new MyProfile();
    private final Contacts m_contacts = new Contacts();
    private final Channels m_channels = new Channels();
    private final Im m_im = new Im();
    private final Conversations m_conversations = new Conversations();
    private final Bubbles m_bubbles = new Bubbles();
    private final FileStorage m_fileStorage = new FileStorage();
    /**
     * Volatile so that Connection.start, running on its worker thread, sees the value set by
     * initialize on another thread.
     */
    private volatile boolean m_initialized;

    /**
     * The single SDK instance, created on first use.
     */
    public static synchronized RainbowSdk instance() {
        // The synchronized method makes the check and the creation atomic, so two threads never
        // get two instances.
        if (m_instance == null)
            m_instance = new RainbowSdk();
        return m_instance;
    }

    /**
     * Sets up the SDK's services; the application calls it once, before any connection().start.
     */
    public synchronized void initialize(Context context) {
        // A second call does nothing, so the context passed first stays in use.
        if (m_initialized)
            return;
        RainbowContext.initialize(context);
        // Set only after RainbowContext.initialize returns, so a setup that throws leaves the SDK
        // uninitialized.
        m_initialized = true;
    }

    public boolean isInitialized() {
        return m_initialized;
    }

    public Connection connection() {
        return m_connection;
    }

    public MyProfile myProfile() {
        return m_myProfile;
    }

    public Contacts contacts() {
        return m_contacts;
    }

    public Channels channels() {
        return m_channels;
    }

    public Im im() {
        return m_im;
    }

    public Conversations conversations() {
        return m_conversations;
    }

    /** Group chats (rooms). */
    public Bubbles bubbles() {
        return m_bubbles;
    }

    /** Files of messages. */
    public FileStorage fileStorage() {
        return m_fileStorage;
    }

    /** Audio and video calls over WebRTC (the SDK's telephony manager). */
    public TelephonyMgr webRTC() {
        // Not cached: each call asks the infrastructure again.
        return RainbowContext.getInfrastructure().getTelephonyMgr();
    }

    /**
     * Push notifications: the device token and the push messages handed over by the application.
     */
    public Push push() {
        return m_push;
    }

    // The PBX call log
    private final CallLogs m_callLogs = new CallLogs();

    public CallLogs callLogs() {
        return m_callLogs;
    }

    // The desk phone (PBX) calls and their routing
    private final Telephony m_telephony = new Telephony();

    public Telephony telephony() {
        return m_telephony;
    }
}
