/*
 * Exposes telephony and nomadic-routing operations as thin pass-throughs. Each method looks up the
 * phone state machine or the routing manager through the global RainbowContext infrastructure and
 * its XMPP connection, then forwards its arguments unchanged. No state is kept in this object
 * between calls, so each call acts on whatever connection the infrastructure holds at that moment.
 * Session listing and session listeners go through the state machine's sessions-to-display object,
 * while nomadic number handling and its listeners go through the routing manager.
 */
package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.rainbow.phone.IMakeCallListener;
import com.torvitec.rainbow.phone.PhoneStateMachine;
import com.torvitec.rainbow.phone.session.ISession;
import com.torvitec.rainbow.phone.session.ISessionsToDisplay;
import com.torvitec.rainbow.routing.RoutingMgr;

public class Telephony {

    public void makeCall(String number, IMakeCallListener makeCallListener) {
        // The state machine is fetched again on every call rather than stored in a field, so a
        // replaced XMPP connection is picked up without re-creating this object.
        PhoneStateMachine phoneStateMachine = RainbowContext.getInfrastructure().getXmppConnection().getPhoneStateMachine();
        phoneStateMachine.makeCall(number, makeCallListener ) ;
    }

    /** Retrieves an array of sessions to display.
     *
     * @return Array of sessions to display
     */
    public ISession[] getSessionsToDisplay() {
        PhoneStateMachine phoneStateMachine = RainbowContext.getInfrastructure().getXmppConnection().getPhoneStateMachine();
        return phoneStateMachine.getSessionsToDisplay().getSessionsToDisplay();
    }

    /** Register ISessionsToDisplayChangeListener object to receive session state change events.
     *
     * @param sessionsToDisplayChangeListener
     */
    public void registerSessionsToDisplayListener(ISessionsToDisplay.ISessionsToDisplayChangeListener sessionsToDisplayChangeListener) {
        PhoneStateMachine phoneStateMachine = RainbowContext.getInfrastructure().getXmppConnection().getPhoneStateMachine();
        // Listeners are attached to the sessions-to-display object, so the same instance must
        // later be passed to unregisterSessionsToDisplayListener to detach it.
        phoneStateMachine.getSessionsToDisplay().registerChangeListener(sessionsToDisplayChangeListener);
    }

    /** Unregister ISessionsToDisplayChangeListener object to stop receiving session state change events.
     *
     * @param sessionsToDisplayChangeListener
     */
    public void unregisterSessionsToDisplayListener(ISessionsToDisplay.ISessionsToDisplayChangeListener sessionsToDisplayChangeListener) {

        PhoneStateMachine phoneStateMachine = RainbowContext.getInfrastructure().getXmppConnection().getPhoneStateMachine();
        phoneStateMachine.getSessionsToDisplay().unregisterChangeListener(sessionsToDisplayChangeListener);
    }

    public void clearCall(ISession session) {
        PhoneStateMachine phoneStateMachine = RainbowContext.getInfrastructure().getXmppConnection().getPhoneStateMachine();

        // The GSM hang-up variant is chosen only when exactly one audio session is counted; for
        // example, with one held and one active session the count is 2 and plain endCall is used
        // instead.
        if (phoneStateMachine.getSessionsToDisplay().getAudioSessionsCount() == 1) {
            phoneStateMachine.endCallWithGSMHangUp(session);

        } else {
            phoneStateMachine.endCall(session);
        }
    }

    public void takeCall(ISession session) {
        PhoneStateMachine phoneStateMachine = RainbowContext.getInfrastructure().getXmppConnection().getPhoneStateMachine();

        // Answering is delegated entirely to the state machine, which receives the session object
        // exactly as given.
        phoneStateMachine.answerCall(session);
    }

    public boolean isNomadicActivatedOnMyMobile() {
        RoutingMgr routingMgr = RainbowContext.getInfrastructure().getXmppConnection().getRoutingMgr();

        return routingMgr.isNomadicActivatedOnMyMobile();
    }


    public String getNomadicNumber(boolean asActivated){
        RoutingMgr routingMgr = RainbowContext.getInfrastructure().getXmppConnection().getRoutingMgr();

        return routingMgr.getNomadicNumber(asActivated);
    }

    public void activateNomadic(String phoneNumber){
        RoutingMgr routingMgr = RainbowContext.getInfrastructure().getXmppConnection().getRoutingMgr();

        routingMgr.activateNomadic(phoneNumber);
    }

    public void deactivateNomadic(){
        RoutingMgr routingMgr = RainbowContext.getInfrastructure().getXmppConnection().getRoutingMgr();

        routingMgr.deactivateNomadic();
    }

    /**
     * Nomadic listeners are held by the routing manager, apart from the session listeners above,
     * so each kind must be removed through its own unregister method.
     */
    public void registerNomadicStatusChangeListener(RoutingMgr.INomadicStatusChangeListener listener){
        RoutingMgr routingMgr = RainbowContext.getInfrastructure().getXmppConnection().getRoutingMgr();

        routingMgr.registerNomadicStatusChangeListener(listener);
    }

    public void unregisterNomadicStatusChangeListener(RoutingMgr.INomadicStatusChangeListener listener){
        RoutingMgr routingMgr = RainbowContext.getInfrastructure().getXmppConnection().getRoutingMgr();

        routingMgr.unregisterNomadicStatusChangeListener(listener);
    }

}
