/*
 * Builds a message-archive search over one-to-one history that can filter by text, by peer JID and
 * by a start and end date, with an optional result limit. It owns the static ID counter that every
 * search request class in this package increments for its queryid. getIQChildElementBuilder writes
 * the data form with FORM_TYPE first, then each filter only when its value is set. It appends an
 * RSM set carrying only max when the count is positive; no before or after cursor is ever sent
 * here.
 */
package com.torvitec.infra.xmpp.xep.searchText;

import com.torvitec.util.DateTimeUtil;
import com.torvitec.util.StringsUtil;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PlainStreamElement;

/**
 * < iq type='get' id='xxxx' from='' >
 * < query xmlns='urn:xmpp:mam:tmp' queryid='xxxx' >
 * < x xmlns='jabber:x:data' type='submit' >
 * < field var='FORM_TYPE' type='hidden' >
 * < value>'urn:xmpp:mam:tmp'< /value>
 * < /field>
 * < field var='withtext' type='text-single' >     // optional
 * < value>'text to search'< /value>
 * < /field>
 * < field var='with' type='text-single' >			// optional
 * < value>'user jid to search'< /value>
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

public class SearchTextInConversationRequestIQ extends IQ implements PlainStreamElement{

	public static String ELEMENT = "query";
	public static String NAMESPACE = "urn:xmpp:mam:tmp";
	public static String SEARCH_PREFIX = "search-";
	
	/**
	 * Starts at 0 and is only advanced with incrementAndGet, so ids are handed out from 1 and stay
	 * distinct even when requests are built on several threads.
	 */
	public static final AtomicLong ID = new AtomicLong();
	
	/**
	 * Result limit; zero or below means no RSM set is written.
	 */
	private int m_count = 0;
	private String m_searchString = null;
	private String m_singlePeerJid = null;
	private Date m_startDate = null;
	private Date m_endDate = null;
	
	private		String m_queryId = null; // store here the queryId per request
	
	
	public SearchTextInConversationRequestIQ(Type type, String stanzaId, String searchString, String peerJid, Date startDate, Date endDate, int count){
		super(ELEMENT, NAMESPACE);
		setType(type);
		setStanzaId(stanzaId);
		m_searchString = searchString;
		m_singlePeerJid = peerJid;
		m_startDate = startDate;
		m_endDate = endDate;
		m_count = count;
		
		m_queryId = SEARCH_PREFIX + Long.toString(ID.incrementAndGet());
	}
	
	public String getQueryId(){
		return m_queryId;
	}
		
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder buff) {
		// Added while the query start tag is still open; after rightAngleBracket it could no
		// longer be written as an attribute.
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
		// Text goes under withtext and the peer under with, in that order, each only when
		// StringsUtil.isNullOrEmpty does not reject it.
		if (!StringsUtil.isNullOrEmpty(m_searchString))
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "withtext");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			buff.optElement("value", m_searchString);
			buff.closeElement("field");
		}
		if (!StringsUtil.isNullOrEmpty(m_singlePeerJid))
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "with");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			buff.optElement("value", m_singlePeerJid);
			buff.closeElement("field");
		}
		// Start and end are checked separately, so either may be sent without the other, and a
		// null Date simply omits its field.
		if (m_startDate != null)
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "start");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			// Sent as an XMPP timestamp in UTC.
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
			// Example: count 50 yields a set holding only max 50. With count 0 the query carries
			// just the data form.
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
