/*
 * Builds the set query of an archive request. It holds a data form pinned to the MAM namespace
 * with an optional with filter, followed by an RSM set that gives the page size and position. The
 * class only sends; the answer arrives as result messages and then a fin IQ.
 */
package com.torvitec.infra.xmpp.xep.mam;

import org.jivesoftware.smack.packet.IQ;

/**
 * A message archive query (XEP-0313, urn:xmpp:mam:2): the last max messages exchanged with a jid,
 * or those before an archive id (RSM); sent to a room's jid for its own archive.
 */
public class MamQueryIQ extends IQ {
    public static final String NAMESPACE = "urn:xmpp:mam:2";

    private final String m_queryId;
    private final String m_with;
    private final int m_max;
    private final String m_before;

    public MamQueryIQ(String queryId, String with, int max, String before) {
        super("query", NAMESPACE);
        setType(Type.set);
        m_queryId = queryId;
        m_with = with;
        m_max = max;
        m_before = before;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("queryid", m_queryId);
        xml.rightAngleBracket();
        xml.append("<x xmlns='jabber:x:data' type='submit'><field var='FORM_TYPE' type='hidden'><value>")
                .append(NAMESPACE).append("</value></field>");
        // Without with, the form has no filter, so the query covers the whole archive of the
        // addressed jid.
        if (m_with != null)
            xml.append("<field var='with'><value>").escape(m_with).append("</value></field>");
        xml.append("</x><set xmlns='http://jabber.org/protocol/rsm'><max>").append(Integer.toString(m_max)).append("</max>");
        // An empty before asks RSM for the last page, which is the newest max messages; an id asks
        // for the messages just older than that one.
        if (m_before == null)
            xml.append("<before/>");
        else
            xml.append("<before>").escape(m_before).append("</before>");
        xml.append("</set>");
        return xml;
    }
}
