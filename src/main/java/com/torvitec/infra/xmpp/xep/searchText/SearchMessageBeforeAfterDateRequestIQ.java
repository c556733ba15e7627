/*
 * Builds a message-archive query IQ that pages one-to-one history around a known message id,
 * optionally limited to one peer. The constructor stores its arguments and draws a queryid from
 * the counter in SearchTextInConversationRequestIQ. Smack then calls getIQChildElementBuilder,
 * which writes the data form and, when a message id and a positive count are both present, an RSM
 * set.
 */
package com.torvitec.infra.xmpp.xep.searchText;

import com.torvitec.util.StringsUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PlainStreamElement;

/**
 * < iq type='get' id='xxxx' from='' >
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

public class SearchMessageBeforeAfterDateRequestIQ extends IQ implements PlainStreamElement{
	public static String ELEMENT = "query";
	public static String NAMESPACE = "urn:xmpp:mam:tmp";
	public static String SEARCH_PREFIX = "search-";
	
	private int m_count = 0;
	private String m_jid = null;
	private String m_messageId = null;
	private boolean m_before = false;
	/**
	 * Checked independently of each other; each true flag writes m_messageId as its own cursor
	 * element inside the RSM set.
	 */
	private boolean m_after = false;
	
	private		String m_queryId = null; // store here the queryId per request
	
	
	public SearchMessageBeforeAfterDateRequestIQ(Type type, String stanzaId, String jid, String messageId, boolean before, boolean after, int count){
		super(ELEMENT, NAMESPACE);
		setType(type);
		setStanzaId(stanzaId);
		m_jid = jid;
		m_messageId = messageId;
		m_before = before;
		m_after = after;
		m_count = count;
		
		// The counter is shared by all four search request classes, so the first request of any
		// kind gets search-1 and the next gets search-2.
		m_queryId = SEARCH_PREFIX + Long.toString(SearchTextInConversationRequestIQ.ID.incrementAndGet());
	}
	
	public String getQueryId(){
		return m_queryId;
	}
	
		
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder buff) {
		// The query start tag is still open when Smack calls this, so queryid must be added before
		// rightAngleBracket.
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
		// Only null skips the with field; an empty string is still sent as an empty value.
		if (m_jid != null)
		{
			buff.halfOpenElement("field");
			buff.optAttribute("var", "with");
			buff.optAttribute("type", "text-single");
			buff.rightAngleBracket();
			buff.optElement("value", m_jid);
			buff.closeElement("field");
		}
		buff.closeElement("x");
		
		//RSM Before/After
		if ((!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(m_messageId) && (m_count > 0)))
		{
			// Example: messageId m1, count 20 and before true give max 20 and before m1. A count
			// of 0 or less drops the whole set, cursor included.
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
