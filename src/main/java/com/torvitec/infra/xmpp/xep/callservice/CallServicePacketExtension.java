/*
 * Turns a callservice XMPP extension element into whichever call event, nomadic status, forward
 * status or voicemail count it carries, read back through the getters. The constructor walks
 * parser events from the current position to the closing callservice tag and dispatches on
 * start-tag names. Each call tag replaces the call event with a new one, sets its media state from
 * the tag (or from its type or deviceStatus attribute), then fills it through helpers. Some
 * helpers only read the current tag's attributes. Others advance the shared parser to their own
 * closing tag, so the outer loop resumes after that subtree.
 */
package com.torvitec.infra.xmpp.xep.callservice;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.CallEvent;
import com.torvitec.rainbow.phone.session.CallParticipant;
import com.torvitec.rainbow.phone.session.MediaState;
import com.torvitec.rainbow.routing.ForwardStatus;
import com.torvitec.rainbow.routing.NomadicStatus;
import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Results exist only once the constructor has run; later code reads them through the four getters.
 */
public class CallServicePacketExtension extends DefaultExtensionElement {
	private static final String LOG_TAG = CallServicePacketExtension.class.getSimpleName();

	public static final String ELEMENT = "callservice";
	public static final String NAMESPACE = "urn:xmpp:pbxagent:callservice:1";
	/**
	 * Stays null unless one of the call tags is seen; the updateCall tag also leaves it null when
	 * its capability check fails.
	 */
	private CallEvent m_callEvent;
	private NomadicStatus m_nomadicStatus;
	private ForwardStatus m_forwardStatus;
	/**
	 * -1 means no voiceMessageCounter element was parsed.
	 */
	private int m_voicemailCounter = -1;

	/**
	 * The loop starts with the parser's current event, so a tag the parser already sits on is
	 * handled too. Parse errors are logged, not thrown, and leave the fields as far as they were
	 * filled.
	 */
	public CallServicePacketExtension(XmlPullParser parser) {
		super(ELEMENT, NAMESPACE);

		try {
			String t_name = parser.getName();
			int t_eventType = parser.getEventType();

			// Parse the xml
			while (t_eventType != XmlPullParser.END_DOCUMENT) {
				// Text and other events with no name are skipped, as are closing tags, so only
				// start tags are dispatched.
				if (!StringsUtil.isNullOrEmpty(t_name) && t_eventType != XmlPullParser.END_TAG) {
					switch (t_name) {
						case "delivered":
						case "queued":
							// Every call tag builds a new event, so when several appear in one
							// element only the last one's data survives.
							m_callEvent = new CallEvent();
							// A type of outgoing gives RINGING_OUTGOING and incoming gives
							// RINGING_INCOMING; a missing or other value falls back to IDLE.
							if ("outgoing".equals(parser.getAttributeValue(null, "type"))) {
								m_callEvent.setState(MediaState.RINGING_OUTGOING);
							} else if ("incoming".equals(parser.getAttributeValue(null, "type"))) {
								m_callEvent.setState(MediaState.RINGING_INCOMING);
							} else {
								m_callEvent.setState(MediaState.IDLE);
							}
							parseAttributes(parser);
							break;

						case "originated":
							m_callEvent = new CallEvent();
							m_callEvent.setState(MediaState.RINGING_OUTGOING);
							parseAttributes(parser);
							break;

						case "retrieveCall":
						case "established":
							m_callEvent = new CallEvent();
							m_callEvent.setState(MediaState.ACTIVE);
							parseAttributes(parser);
							break;

						case "holdCall":
							m_callEvent = new CallEvent();
							m_callEvent.setState(MediaState.HELD);
							parseAttributes(parser);
							break;

						case "connectionCleared":
							m_callEvent = new CallEvent();
							m_callEvent.setState(MediaState.RELEASING);
							parseAttributes(parser);
							break;

						case "failed":
							m_callEvent = new CallEvent();
							m_callEvent.setState(MediaState.IDLE);
							parseAttributes(parser);
							break;

						case "updateCall":
							// When the capability is off the tag is ignored and any earlier call
							// event is kept unchanged.
							if (RainbowContext.getInfrastructure().getCapabilities().isPbxPhoneBookAllowed()) {
								m_callEvent = new CallEvent();
								m_callEvent.setState(MediaState.UNKNOWN);
								parseAttributes(parser);
								// Must run after parseAttributes, because the identity is written
								// to the first participant, which only exists if the endpointTel
								// attribute was present.
								parseIdentity(parser);
							}
							break;

						case "conferenced":
							m_callEvent = new CallEvent();
							m_callEvent.setState(MediaState.ACTIVE);
							// No parseAttributes here: the call reference and old call ids come
							// from child elements instead of attributes.
							parseConferenced(parser);
							break;

						case "transferCall":
							m_callEvent = new CallEvent();
							// LCI_CONNECTED maps to ACTIVE and LCI_ALERTING to RINGING_INCOMING;
							// anything else, including a missing attribute, gives IDLE.
							if ("LCI_CONNECTED".equals(parser.getAttributeValue(null, "deviceStatus"))) {
								m_callEvent.setState(MediaState.ACTIVE);
							} else if ("LCI_ALERTING".equals(parser.getAttributeValue(null, "deviceStatus"))) {
								m_callEvent.setState(MediaState.RINGING_INCOMING);
							} else {
								m_callEvent.setState(MediaState.IDLE);
							}
							parseTransferCall(parser);
							break;

						case "callSubject":
							m_callEvent = new CallEvent();
							m_callEvent.setState(MediaState.RINGING_INCOMING);
							parseAttributes(parser);
							parseSubject(parser);
							break;

						// These three tags fill their own fields and leave the call event
						// untouched.
						case "nomadicStatus":
							parseNomadic(parser);
							break;

						case "forwarded":
							parseForwarded(parser);
							break;

						case "messaging": // voicemail
							parseMessaging(parser);
							break;
					}
				}

				// The end check runs after advancing, so the loop stops with the parser on the
				// closing callservice tag.
				t_eventType = parser.next();
				t_name = parser.getName();

				if (!StringsUtil.isNullOrEmpty(t_name) && t_name.equals(ELEMENT) && t_eventType == XmlPullParser.END_TAG) {
					break;
				}
			}

		} catch (XmlPullParserException e) {
			RBLog.error(LOG_TAG, "Callservice; XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			RBLog.error(LOG_TAG, "Callservice; IOException " + e.getMessage());
		}
	}

	/**
	 * Reads the voice message count inside a messaging element and stops at its closing tag. A
	 * counter text that is not a plain integer makes Integer.parseInt throw NumberFormatException,
	 * which neither catch block here handles.
	 */
	private void parseMessaging(XmlPullParser parser) {
		try {
			String t_name = parser.getName();
			int t_eventType = parser.getEventType();

			while (t_eventType != XmlPullParser.END_DOCUMENT) {
				if (!StringsUtil.isNullOrEmpty(t_name) && t_eventType != XmlPullParser.END_TAG) {
					switch (t_name) {
						case "voiceMessageCounter": // voicemail
							// nextText leaves the parser on the counter's closing tag, which the
							// next step moves past.
							m_voicemailCounter = Integer.parseInt(parser.nextText());
							break;
					}
				}

				t_eventType = parser.next();
				t_name = parser.getName();

				if (!StringsUtil.isNullOrEmpty(t_name) && t_name.equals("messaging") && t_eventType == XmlPullParser.END_TAG) {
					break;
				}
			}
		} catch (XmlPullParserException e) {
			RBLog.error(LOG_TAG, "CallSubject; XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			RBLog.error(LOG_TAG, "CallSubject; IOException " + e.getMessage());
		}
	}

	/**
	 * Expects m_callEvent to be set already; it copies the text of each subject child until the
	 * closing callSubject tag, and the last subject wins.
	 */
	private void parseSubject(XmlPullParser parser) {
		try {
			String t_name = parser.getName();
			int t_eventType = parser.getEventType();

			while (t_eventType != XmlPullParser.END_DOCUMENT) {
				if (!StringsUtil.isNullOrEmpty(t_name) && t_eventType != XmlPullParser.END_TAG) {
					switch (t_name) {
						case "subject":
							m_callEvent.setCallSubject(parser.nextText());
							break;
					}
				}

				t_eventType = parser.next();
				t_name = parser.getName();

				if (!StringsUtil.isNullOrEmpty(t_name) && t_name.equals("callSubject") && t_eventType == XmlPullParser.END_TAG) {
					break;
				}
			}
		} catch (XmlPullParserException e) {
			RBLog.error(LOG_TAG, "CallSubject; XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			RBLog.error(LOG_TAG, "CallSubject; IOException " + e.getMessage());
		}

	}

	/**
	 * Reads only attributes of the transferCall tag and does not move the parser. The call
	 * reference is newCallId, while activeCallId becomes the primary old id.
	 */
	private void parseTransferCall(XmlPullParser f_parser) {
		m_callEvent.setCallCause(CallCause.TRANSFERRED);
		m_callEvent.setCallRef(f_parser.getAttributeValue(null, "newCallId"));
		m_callEvent.setPrimaryOldCallId(f_parser.getAttributeValue(null, "activeCallId"));

		String t_endpointTel = f_parser.getAttributeValue(null, "newEndpointTel");
		// A participant is added only when newEndpointTel is non-empty; its call reference is
		// newCallId as well.
		if (!StringsUtil.isNullOrEmpty(t_endpointTel)) {
			CallParticipant t_participant = new CallParticipant();
			t_participant.setCallRef(f_parser.getAttributeValue(null, "newCallId"));
			t_participant.setJid(f_parser.getAttributeValue(null, "newEndpointIm"));
			t_participant.setNumber(t_endpointTel);
			m_callEvent.getParticipants().add(t_participant);
		}

		m_callEvent.setDeviceType(f_parser.getAttributeValue(null, "deviceType"));
	}

	/**
	 * Only the exact string true turns either flag on; any other value turns it off.
	 */
	private void parseNomadic(XmlPullParser f_parser) {
		m_nomadicStatus = new NomadicStatus();
		m_nomadicStatus.setDestination(f_parser.getAttributeValue(null, "destination"));
		m_nomadicStatus.setFeatureActivated(f_parser.getAttributeValue(null, "featureActivated").equals("true"));
		m_nomadicStatus.setModeActivated(f_parser.getAttributeValue(null, "modeActivated").equals("true"));
	}

	/**
	 * Both attributes go to ForwardStatus as read, null when absent.
	 */
	private void parseForwarded(XmlPullParser f_parser) {
		String forwardTo = f_parser.getAttributeValue(null, "forwardTo");
		String forwardType = f_parser.getAttributeValue(null, "forwardType");
		m_forwardStatus = new ForwardStatus(forwardTo, forwardType);
	}

	/**
	 * Scans to the closing updateCall tag, applying each identity element to the first
	 * participant; with no participants, identity elements are ignored.
	 */
	private void parseIdentity(XmlPullParser f_parser) {
		try {
			String t_name = f_parser.getName();
			int t_eventType = f_parser.getEventType();

			while (t_eventType != XmlPullParser.END_DOCUMENT) {
				if (!StringsUtil.isNullOrEmpty(t_name) && t_eventType != XmlPullParser.END_TAG) {
					switch (t_name) {
						case "identity":
							if (!m_callEvent.getParticipants().isEmpty()) {
								// The identity is applied to the first participant
								String t_firstName = f_parser.getAttributeValue(null, "firstName");
								String t_lastName = f_parser.getAttributeValue(null, "lastName");
								String t_displayName = f_parser.getAttributeValue(null, "displayName");

								// With no first and no last name, the display name is stored as
								// the last name: displayName Front Desk alone gives lastName Front
								// Desk and no first name.
								if (t_firstName == null && t_lastName == null) {
									m_callEvent.getParticipants().get(0).setLastName(t_displayName);
								} else {
									// When either name is present, both are set as read, so one of
									// them may be null.
									m_callEvent.getParticipants().get(0).setFirstName(t_firstName);
									m_callEvent.getParticipants().get(0).setLastName(t_lastName);
								}
							}
							break;
					}
				}

				t_eventType = f_parser.next();
				t_name = f_parser.getName();

				if (!StringsUtil.isNullOrEmpty(t_name) && t_name.equals("updateCall") && t_eventType == XmlPullParser.END_TAG) {
					break;
				}
			}

		} catch (XmlPullParserException e) {
			RBLog.error(LOG_TAG, "Identity; XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			RBLog.error(LOG_TAG, "Identity; IOException " + e.getMessage());
		}

	}

	/**
	 * Attributes are read before the loop because the parser is still on the conferenced start
	 * tag; after next() they would belong to another element.
	 */
	private void parseConferenced(XmlPullParser f_parser) {
		m_callEvent.setCallCause(CallCause.CONFERENCED);

		String t_name;
		int t_eventType;

		m_callEvent.setDeviceType(f_parser.getAttributeValue(null, "deviceType"));

		try {
			t_name = f_parser.getName();
			t_eventType = f_parser.getEventType();

			while (t_eventType != XmlPullParser.END_DOCUMENT) {
				if (!StringsUtil.isNullOrEmpty(t_name) && t_eventType != XmlPullParser.END_TAG) {
					switch (t_name) {
						case "primaryOldCallId":
							m_callEvent.setPrimaryOldCallId(f_parser.nextText());
							break;

						case "secondaryOldCallId":
							m_callEvent.setSecondaryOldCallId(f_parser.nextText());
							break;

						case "newCallId":
							m_callEvent.setCallRef(f_parser.nextText());
							break;

						// parseParticipants consumes everything up to the closing participants tag
						// before this loop continues.
						case "participants":
							parseParticipants(f_parser);
							break;
					}
				}

				t_eventType = f_parser.next();
				t_name = f_parser.getName();

				if (!StringsUtil.isNullOrEmpty(t_name) && t_name.equals("conferenced") && t_eventType == XmlPullParser.END_TAG) {
					break;
				}
			}

		} catch (XmlPullParserException e) {
			RBLog.error(LOG_TAG, "Conferenced; XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			RBLog.error(LOG_TAG, "Conferenced; IOException " + e.getMessage());
		}
	}

	/**
	 * Hands each participant start tag to parseParticipant, which appends one participant per
	 * element in document order.
	 */
	private void parseParticipants(XmlPullParser f_parser) {
		String t_name;
		int t_eventType;

		try {
			t_name = f_parser.getName();
			t_eventType = f_parser.getEventType();

			while (t_eventType != XmlPullParser.END_DOCUMENT) {
				if (!StringsUtil.isNullOrEmpty(t_name) && t_eventType != XmlPullParser.END_TAG) {
					switch (t_name) {
						case "participant":
							parseParticipant(f_parser);
							break;
					}
				}

				t_eventType = f_parser.next();
				t_name = f_parser.getName();

				if (!StringsUtil.isNullOrEmpty(t_name) && t_name.equals("participants") && t_eventType == XmlPullParser.END_TAG) {
					break;
				}
			}

		} catch (XmlPullParserException e) {
			RBLog.error(LOG_TAG, "Participants; XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			RBLog.error(LOG_TAG, "Participants; IOException " + e.getMessage());
		}

	}

	/**
	 * Gathers the child texts into one participant and stops at its closing tag. Children that are
	 * absent stay unset, and a repeated child overwrites the earlier value.
	 */
	private void parseParticipant(XmlPullParser f_parser) {
		String t_name;
		int t_eventType;

		try {
			t_name = f_parser.getName();
			t_eventType = f_parser.getEventType();

			CallParticipant t_participant = new CallParticipant();

			while (t_eventType != XmlPullParser.END_DOCUMENT) {
				if (!StringsUtil.isNullOrEmpty(t_name) && t_eventType != XmlPullParser.END_TAG) {
					switch (t_name) {
						case "callId":
							t_participant.setCallRef(f_parser.nextText());
							break;

						case "endpointIm":
							t_participant.setJid(f_parser.nextText());
							break;

						case "endpointTel":
							t_participant.setNumber(f_parser.nextText());
							break;

						case "role":
							t_participant.setRole(f_parser.nextText());
							break;
					}
				}

				t_eventType = f_parser.next();
				t_name = f_parser.getName();

				if (!StringsUtil.isNullOrEmpty(t_name) && t_name.equals("participant") && t_eventType == XmlPullParser.END_TAG) {
					break;
				}
			}

			// The participant is appended only after its loop ends; if parsing throws first, it is
			// dropped.
			m_callEvent.getParticipants().add(t_participant);
		} catch (XmlPullParserException e) {
			RBLog.error(LOG_TAG, "Participant; XmlPullParserException " + e.getMessage());
		} catch (IOException e) {
			RBLog.error(LOG_TAG, "Participant; IOException " + e.getMessage());
		}
	}

	/**
	 * Copies the shared attributes of the current tag into the call event without moving the
	 * parser.
	 */
	private void parseAttributes(XmlPullParser f_parser) {
		m_callEvent.setCallRef(f_parser.getAttributeValue(null, "callId"));

		// newCallId, when non-empty, overrides callId as the event's reference. With callId A and
		// newCallId B the event gets B, while the participant below keeps A.
		String t_newCallId = f_parser.getAttributeValue(null, "newCallId");
		if (!StringsUtil.isNullOrEmpty(t_newCallId)) {
			m_callEvent.setCallRef(t_newCallId);
		}

		String t_endpointTel = f_parser.getAttributeValue(null, "endpointTel");
		if (!StringsUtil.isNullOrEmpty(t_endpointTel)) {
			CallParticipant t_participant = new CallParticipant();
			t_participant.setCallRef(f_parser.getAttributeValue(null, "callId"));
			t_participant.setJid(f_parser.getAttributeValue(null, "endpointIm"));
			t_participant.setNumber(t_endpointTel);
			m_callEvent.getParticipants().add(t_participant);
		}

		String t_cause = f_parser.getAttributeValue(null, "cause");
		if (!StringsUtil.isNullOrEmpty(t_cause)) {
			// An absent or empty cause leaves the event's cause as it was.
			m_callEvent.setCallCause(CallCause.fromValue(f_parser.getAttributeValue(null, "cause")));
		}

		// deviceType is set even when absent, in which case it is null.
		m_callEvent.setDeviceType(f_parser.getAttributeValue(null, "deviceType"));
	}

	/**
	 * Null when no call tag was handled.
	 */
	public CallEvent getCallEvent() {
		return m_callEvent;
	}

	/**
	 * Null when no nomadicStatus tag was seen.
	 */
	public NomadicStatus getNomadicStatus() {
		return m_nomadicStatus;
	}

	/**
	 * Null when no forwarded tag was seen.
	 */
	public ForwardStatus getForwardStatus() {
		return m_forwardStatus;
	}

	/**
	 * -1 when no voiceMessageCounter was parsed.
	 */
	public int getVoicemailCounter() {
		return m_voicemailCounter;
	}
}
