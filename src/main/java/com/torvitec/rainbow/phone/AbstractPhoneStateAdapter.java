package com.torvitec.rainbow.phone;

import android.content.Context;

import com.torvitec.infra.platformservices.IDataNetworkMonitor;
import com.torvitec.infra.platformservices.IGsmPhone;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;
import com.torvitec.rainbow.phone.session.ISessionManager;
import com.torvitec.rainbow.phone.session.ISessionsToDisplay;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to synchronize the phone call state with the PhonState.
 *
 */
public abstract class AbstractPhoneStateAdapter implements IPhoneState {

    /**
     * reference to the state machine.
     */
    protected PhoneStateMachine m_phoneStateMachine;

    /**
     * reference to the session to display controller.
     */
    private ISessionsToDisplay m_sessionsToDisplay;

    /**
     * reference to the session manager.
     */
    private ISessionManager m_sessionManager;

    /**
     * reference to the phoneStateContext.
     */
    protected PhoneStateContext m_phoneStateContext;

    /**
     * reference to the data network monitor.
     */
    protected IDataNetworkMonitor m_dataNetworkMonitor;

    /**
     * reference to the gsm phone.
     */
    protected IGsmPhone m_gsmPhone;

    /**
     * reference to the ihm context.
     */
    protected Context m_context;

    /**
     * timer used to restore the ringer mode later.
     */
    private Timer m_retoreRingerTimer = null;

    /**
     * Gets session manager.
     *
     * @return the session manager
     */
    protected ISessionManager getSessionManager() {
        return m_sessionManager;
    }

    /**
     * Gets sessions to display.
     *
     * @return the session to display
     */
    protected ISessionsToDisplay getSessionsToDisplay() {
        return m_sessionsToDisplay;
    }

    /**
     * Sets state to the PhoneState.
     *
     * @param stateMgr the state mgr
     */
    protected void setState(AbstractPhoneStateAdapter stateMgr) {
        // Hands the transition to the state machine; this adapter does not track which state is
        // current.
        m_phoneStateMachine.setState(stateMgr);
    }

    /**
     * Starts the PhoneState timer.
     *
     * @param timeout the timeout
     */
    protected void startTimer(int timeout) {
        // The timer is owned by the state machine and bound to this adapter, so expiry is
        // delivered through this adapter's timerOff.
        m_phoneStateMachine.startTimer(this, timeout);
    }

    /**
     * Stops the PhoneState timer.
     */
    protected void stopTimer() {
        m_phoneStateMachine.stopTimer();
    }

    /**
     * Set phone context to state adapter.
     *
     * @param state            the state
     * @param call             the call
     * @param sessionMgr       the session mgr
     * @param phoneContext     the phone context
     * @param dataNetworkMonitor     the data network monitor
     * @param gsmPhone         the gsm phone
     * @param mainActivity     the main activity
     */
    void setPhoneContext(PhoneStateMachine state, ISessionsToDisplay call, ISessionManager sessionMgr, PhoneStateContext phoneContext,
                         IDataNetworkMonitor dataNetworkMonitor, IGsmPhone gsmPhone, Context mainActivity) {
        // Every collaborator is set only here, and the helpers below dereference them without null
        // checks, so this must run before any state callback or helper is used.
        m_phoneStateMachine = state;
        m_sessionsToDisplay = call;
        m_sessionManager = sessionMgr;
        m_phoneStateContext = phoneContext;
        m_dataNetworkMonitor = dataNetworkMonitor;
        m_gsmPhone = gsmPhone;
        m_context = mainActivity;
    }

    /**
     * Activates or not the ringer.
     *
     * @param needToRing if you need to ring not ring
     */
    protected void setRinger(boolean needToRing) {
        // Disabling cancels any pending restore first, so a restore scheduled by an earlier call
        // cannot unsilence the ringer after this call silences it.
        if (needToRing == false) {
            if (m_retoreRingerTimer != null) {
                m_retoreRingerTimer.cancel();
                m_retoreRingerTimer.purge();
                m_retoreRingerTimer = null;
            }
            m_gsmPhone.disableRingerMode();
        } else {
            // restore ringer mode one second later.
            m_retoreRingerTimer = new Timer("RestoreRinger");
            m_retoreRingerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread, not the caller's. Clearing the field first
                    // lets a later disable see there is nothing left to cancel.
                    m_retoreRingerTimer = null;
                    m_gsmPhone.restoreRingerMode();
                }
            }, 1000);
        }
    }

    /**
     * On make call failed.
     */
    protected void onMakeCallFailed() {
        m_phoneStateMachine.onMakeCallFailed();
    }

    /**
     * On make call ringing.
     */
    protected void onMakeCallRinging() {
        m_phoneStateMachine.onMakeCallRinging();
    }

    /**
     * The lifecycle and event hooks below do nothing by default, so a concrete state overrides
     * only the events it reacts to and silently ignores the rest.
     */
    @Override
    public void doExit() {
    }

    @Override
    public void doEnter() {
        // without implementation
    }

    @Override
    public void offHook() {
        // without implementation
    }

    @Override
    public void ringing(String phoneNumber) {
        // without implementation
    }

    @Override
    public void idle() {
        // without implementation
    }

    @Override
    public void transferToDeskphone() {
        // without implementation
    }

    @Override
    public void timerOff() {
        // without implementation
    }

    @Override
    public void startMakeCall(){
    }

    @Override
    public void abortMakeCall() {
    }

    @Override
    public void stopMakeCall(){
    }

    @Override
    public void outgoingRingEvent(ISession source, CallCause cause) {
    }

    @Override
    public void incomingRingEvent(ISession source) {
    }

    @Override
    public void activeEvent(ISession source, CallCause cause) {
    }

    @Override
    public void heldEvent(ISession source) {
    }

    @Override
    public void releaseEvent(ISession source, CallCause cause) {
    }

    @Override
    public void takeCallInDoubleIncomingCall(){
    }

    @Override
    public void startMakeCallPABXCallbackTimer() {

    }

    @Override
    public void privateCallDetected() {
    }

    /**
     * Gets whether has to display incoming screen or not.
     *
     */
    protected boolean hasToDisplayIncomingScreen() {

        // Defaults to showing the incoming screen; subclasses override this to suppress it.
        return true;
    }

    /**
     * Returns true if both sessions are the same. False otherwise.
     *
     * @param currentSession The current session.
     * @param incomingSession The incoming session.
     *
     * @return true if both sessions are the same. False otherwise.
     */
    protected boolean isSameSessionInstance(ISession currentSession,
                                            ISession incomingSession) {

        // Compares identity, not equality, so two distinct session objects describing the same
        // call count as different.
        return currentSession == incomingSession;
    }
}
