/*
 * Creates every phone state once, during static initialization of this class, and exposes each as
 * a public constant. The state machine moves between states by handing over these references
 * rather than building new objects. Because one object serves every entry into its state, for
 * every call, anything a state stored in its own fields would carry over from one call to the
 * next, so per-call data has to live elsewhere, such as in the sessions.
 */
package com.torvitec.rainbow.phone.state;

/**
 * The phone states, one instance each, shared by the state machine.
 */
public final class PhoneStates {
    /**
     * The fields are built in declaration order when this class is first used, so every state
     * exists before any of them is read from outside.
     */
    public static final Callback CALLBACK = new Callback();
    public static final DoubleConvers DOUBLE_CONVERS = new DoubleConvers();
    public static final DoubleIncomingRing DOUBLE_INCOMING_RING = new DoubleIncomingRing();
    public static final DoubleRingingIncomingEVS DOUBLE_RINGING_INCOMING_EVS = new DoubleRingingIncomingEVS();
    public static final Init INIT = new Init();
    public static final InitMakeCall INIT_MAKE_CALL = new InitMakeCall();
    public static final InitSecondMakeCall INIT_SECOND_MAKE_CALL = new InitSecondMakeCall();
    public static final MakeCallRinging MAKE_CALL_RINGING = new MakeCallRinging();
    public static final MakePrivateCall MAKE_PRIVATE_CALL = new MakePrivateCall();
    public static final OutgoingIncoming OUTGOING_INCOMING = new OutgoingIncoming();
    public static final OutgoingRinging OUTGOING_RINGING = new OutgoingRinging();
    public static final PrivateCall PRIVATE_CALL = new PrivateCall();
    public static final RingingIncoming RINGING_INCOMING = new RingingIncoming();
    public static final RingingIncomingEVS RINGING_INCOMING_EVS = new RingingIncomingEVS();
    public static final RingingIncomingGSM RINGING_INCOMING_GSM = new RingingIncomingGSM();
    public static final RingingOutgoingEVS RINGING_OUTGOING_EVS = new RingingOutgoingEVS();
    public static final SecondIncomingRing SECOND_INCOMING_RING = new SecondIncomingRing();
    public static final SecondOutgoingRing SECOND_OUTGOING_RING = new SecondOutgoingRing();
    public static final SimpleConvers SIMPLE_CONVERS = new SimpleConvers();
    public static final SimpleDirectConvers SIMPLE_DIRECT_CONVERS = new SimpleDirectConvers();
    public static final TransferToDeskphone TRANSFER_TO_DESKPHONE = new TransferToDeskphone();
    public static final WaitEVSConversActive WAIT_EVS_CONVERS_ACTIVE = new WaitEVSConversActive();
    public static final WaitEVSInitActive WAIT_EVS_INIT_ACTIVE = new WaitEVSInitActive();
    public static final WaitEVSOutgoingRinging WAIT_EVS_OUTGOING_RINGING = new WaitEVSOutgoingRinging();
    public static final WaitEVSSecondIncomingActive WAIT_EVS_SECOND_INCOMING_ACTIVE = new WaitEVSSecondIncomingActive();
    public static final WaitGSMConversActive WAIT_GSM_CONV_ACTIVE = new WaitGSMConversActive();
    public static final WaitGSMOutgoingRinging WAIT_GSM_OUTGOING_RINGING = new WaitGSMOutgoingRinging();
    public static final WaitGSMSecondIncomingActive WAIT_GSM_SECOND_INCOMING_ACTIVE = new WaitGSMSecondIncomingActive();
    public static final WaitIdle WAIT_IDLE = new WaitIdle();

    /**
     * Private so the class is only a holder of constants and is never instantiated.
     */
    private PhoneStates() {
    }
}
