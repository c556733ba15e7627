/*
 * Builds a message-archive search addressed to a chat room, filtering that room's history by
 * sender JID, text and a start and end date, with an optional result limit. Its queryid comes from
 * the counter owned by SearchTextInConversationRequestIQ. getIQChildElementBuilder writes
 * FORM_TYPE, then the with, withtext, start and end fields in that order, each only when its value
 * is non-null. It ends with an RSM set carrying only max when the count is positive.
 */
package com.torvitec.infra.xmpp.xep.searchText;

import com.torvitec.util.DateTimeUtil;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PlainStreamElement;

/**
 * < iq type='get' id='xxxx' from='' to='roomjid'>
 * < query xmlns='urn:xmpp:mam:tmp' queryid='xxxx' >
 * < x xmlns='jabber:x:data' type='submit' >
 * < field var='FORM_TYPE' type='hidden' >
 * < value>'urn:xmpp:mam:tmp'< /value>
 * < /field>
 * < field var='with' type='text-single' >			// optional
 * < value>'user jid to search'< /value>
 * < /field>
 * < field var='withtext' type='text-single' >     // optional
 * < value>'text to search'< /value>
 * < /field>
 * < field var='start' type='text-single' >	   //optional
 * < value>'startDate'< /value>
 * < /field>
 * < field var='end' type='text-single' >			//optional
 * < value>'endDate'< /value>
 * < /field>
 * < /x>
 * </query>
 * </IQ>
 */

public class SearchTextInRoomRequestIQ extends IQ implements PlainStreamElement{
	
	public static String ELEMENT = "query";
	public static String NAMESPACE = "urn:xmpp:mam:tmp";
	public static String SEARCH_PREFIX = "search-";
	
	private int m_count = 0;
	private String m_roomJid = null;
	private String m_userJid = null;
	private String m_searchString = null;
	private Date m_startDate = null;
	private Date m_endDate = null;
	
	private		String m_queryId = null; // store here the queryId per request
	
	
	public SearchTextInRoomRequestIQ(Type type, String stanzaId, String roomJid, String jid, String searchString, Date startDate, Date endDate, int count){
		super(ELEMENT, NAMESPACE);
		setType(type);
		setStanzaId(stanzaId);
		m_roomJid = roomJid;
		// A null room JID leaves to unset, so the IQ is then handled by the sender's own account
		// rather than by a room.
		if (roomJid!=null)
			setTo(roomJid);
		m_userJid = jid;
		m_searchString = searchString;
		m_startDate = startDate;
		m_endDate = endDate;
		m_count = count;
		
		// Shared counter, so this queryid is distinct from those issued to the other search
		// requests in the same process.
		m_queryId = SEARCH_PREFIX + Long.toString(SearchTextInConversationRequestIQ.ID.incrementAndGet());
	}
	
	public String getQueryId(){
		return m_queryId;
	}
		
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder buff) {
		// Written before rightAngleBracket because the query start tag is still open.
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
		// Only null skips these two fields; an empty jid or search string is still sent with an
		// empty value.
		if (m_userJid != null)
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "with");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			buff.optElement("value", m_userJid);
			buff.closeElement("field");
		}
		if (m_searchString != null)
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "withtext");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			buff.optElement("value", m_searchString);
			buff.closeElement("field");
		}
		// Dates go through the same stamp helper as the one-to-one search, and start and end may
		// each be sent without the other.
		if (m_startDate != null)
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "start");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			// Sent as an ISO-8601 UTC timestamp.
			buff.optElement("value", DateTimeUtil.getStringStampFromDate(m_startDate));
			buff.closeElement("field");
		}
		if (m_endDate != null)
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "end");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			buff.optElement("value", DateTimeUtil.getStringStampFromDate(m_endDate));
			buff.closeElement("field");
		}
		buff.closeElement("x");
		
		//RSM max
		if (m_count > 0)
		{
			// Example: count 25 gives a set holding only max 25; this request never sends a before
			// or after cursor.
			buff.halfOpenElement("set");
			buff.optAttribute("xmlns", "http://jabber.org/protocol/rsm");
			buff.rightAngleBracket();

			if( m_count > 0)
				buff.optElement("max", String.valueOf(m_count));

			buff.closeElement("set");
		}
		return buff;
	}
}
