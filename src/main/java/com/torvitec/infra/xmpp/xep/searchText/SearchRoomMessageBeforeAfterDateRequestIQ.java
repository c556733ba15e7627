/*
 * Builds the room variant of the message-archive paging query. It is addressed to a room JID and
 * may be limited to one user's messages in that room, paging around a known message id. The
 * queryid comes from the counter in SearchTextInConversationRequestIQ, shared with the other
 * search requests. getIQChildElementBuilder writes the data form, then an RSM set only when a
 * message id and a positive count are present.
 */
package com.torvitec.infra.xmpp.xep.searchText;

import com.torvitec.util.StringsUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PlainStreamElement;

/**
 * < iq type='get' id='xxxx' from='' to='roomjid'>
 * < query xmlns='urn:xmpp:mam:tmp' queryid='xxxx' >
 * < x xmlns='jabber:x:data' type='submit' >
 * < field var='FORM_TYPE' type='hidden' >
 * < value>'urn:xmpp:mam:tmp'< /value>
 * < /field>
 * < field var='with' type='text-single' >
 * < value>'user jid to search'< /value>
 * < /field>				//optional
 * < /x>
 * < set xmlns="http://jabber.org/protocol/rsm">
 * < max>'count'< /max >
 * < before>'messageId'< /before > 			//optional
 * < after>'messageId'< /after > 			//optional
 * </ set>
 * < /query>
 * </IQ>
 */

public class SearchRoomMessageBeforeAfterDateRequestIQ extends IQ implements PlainStreamElement{
	public static String ELEMENT = "query";
	public static String NAMESPACE = "urn:xmpp:mam:tmp";
	public static String SEARCH_PREFIX = "search-";
	
	private int m_count = 0;
	private String m_roomJid = null;
	private String m_userJid = null;
	private String m_messageId = null;
	private boolean m_before = false;
	private boolean m_after = false;
	
	private		String m_queryId = null; // store here the queryId per request
	
	public SearchRoomMessageBeforeAfterDateRequestIQ(Type type, String stanzaId, String roomJid, String jid, String messageId, boolean before, boolean after, int count){
		super(ELEMENT, NAMESPACE);
		setType(type);
		setStanzaId(stanzaId);
		m_roomJid = roomJid;
		// With a null room JID no to attribute is set, so under XMPP rules the IQ goes to the
		// sender's own account instead of a room.
		if (roomJid != null)
			setTo(roomJid);
		m_userJid = jid;
		m_messageId = messageId;
		m_before = before;
		m_after = after;
		m_count = count;
		
		// Same shared counter as the other search classes, so room and one-to-one queryids stay
		// distinct within one process.
		m_queryId = SEARCH_PREFIX + Long.toString(SearchTextInConversationRequestIQ.ID.incrementAndGet());
	}
	
	public String getQueryId(){
		return m_queryId;
	}
	
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder buff) {
		// Must come before rightAngleBracket, since the query start tag is still open at this
		// point.
		buff.attribute("queryid", m_queryId);
		buff.rightAngleBracket();
		
		// x filter
		buff.halfOpenElement("x");
		buff.optAttribute("xmlns", "jabber:x:data");
		buff.optAttribute("type", "submit");
		buff.rightAngleBracket();
		buff.halfOpenElement("field");
		buff.optAttribute("var", "FORM_TYPE");
		buff.optAttribute("type", "hidden");
		buff.rightAngleBracket();
		buff.optElement("value", "urn:xmpp:mam:tmp");
		buff.closeElement("field");
		// Filters by sender within the room. Only null skips it; an empty string is still sent as
		// an empty value.
		if (m_userJid != null)
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "with");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			buff.optElement("value", m_userJid);
			buff.closeElement("field");
		}
		buff.closeElement("x");
		
		//RSM Before/After
		if ((!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(m_messageId) && (m_count > 0)))
		{
			// Example: count 10, after true and messageId m7 give max 10 and after m7. When the
			// helper rejects the message id, or the count is 0 or less, no set is written.
			buff.halfOpenElement("set");
			buff.optAttribute("xmlns", "http://jabber.org/protocol/rsm");
			buff.rightAngleBracket();

			if( m_count > 0)
				buff.optElement("max", String.valueOf(m_count));

			if(m_before)
				buff.optElement("before", m_messageId);

			if(m_after)
			{
				buff.optElement("after", m_messageId);
			}
			buff.closeElement("set");
		}
		return buff;
	}	
}
