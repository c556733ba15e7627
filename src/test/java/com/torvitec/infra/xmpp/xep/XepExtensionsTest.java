/*
 * Round-trips XMPP extension elements through their Smack providers. Each element is either
 * serialised with toXML or given as a literal stanza, handed to the matching provider through a
 * pull parser, and the fields read back are compared. The jingle source case also compares the
 * serialised form exactly. It registers a provider for the nested parameter element globally
 * before parsing the source, so the nested parameter can be read.
 */
package com.torvitec.infra.xmpp.xep;

import android.app.Application;

import com.torvitec.infra.manager.location.Location;
import com.torvitec.infra.xmpp.xep.content.ContentMessagePacketExtension;
import com.torvitec.infra.xmpp.xep.location.GeolocMessageExtension;
import com.torvitec.infra.xmpp.xep.replyMessage.ReplaceMessageExtensionElement;

import net.java.sip.communicator.impl.protocol.jabber.extensions.DefaultPacketExtensionProvider;
import net.java.sip.communicator.impl.protocol.jabber.extensions.InitiationPacketExtensionProvider;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.MediaPillarPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.ParameterPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.SourcePacketExtension;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.assertEquals;

/**
 * The XMPP extensions read the stanzas they write (and those the server sends) with their providers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XepExtensionsTest {

    /**
     * Uses Smack's parser helper, which leaves the parser on the first start tag, so each provider
     * receives the element it parses.
     */
    private static XmlPullParser parserFor(CharSequence xml) throws Exception {
        return PacketParserUtils.getParserFor(xml.toString());
    }

    @Test
    public void imExtensionsParseWhatIsSent() throws Exception {
        ReplaceMessageExtensionElement replace = new ReplaceMessageExtensionElement("msg-7");
        // The id given to the constructor survives serialising and parsing.
        assertEquals("msg-7", new ReplaceMessageExtensionElement.Provider().parse(parserFor(replace.toXML())).getOriginalMessageId());

        // The constructor takes longitude first, then latitude; the asserts check that each value
        // comes back in its own field.
        Location location = new GeolocMessageExtension.Provider()
                .parse(parserFor(new GeolocMessageExtension(106.8272, -6.1754).toXML())).getLocation();
        // A tolerance of 1e-9 allows for how the doubles are formatted in the XML while still
        // catching a swapped or truncated coordinate.
        assertEquals(106.8272, location.getLongitude(), 1e-9);
        assertEquals(-6.1754, location.getLatitude(), 1e-9);

        ContentMessagePacketExtension content = new ContentMessagePacketExtension.Provider()
                .parse(parserFor("<content xmlns='urn:xmpp:content' type='text/markdown'>**Halo**</content>"));
        assertEquals("**Halo**", content.getContent());
        assertEquals("text/markdown", content.getContentType());
    }

    @Test
    public void jingleSourceWritesAndReadsItsParameters() throws Exception {
        SourcePacketExtension source = new SourcePacketExtension();
        source.setSSRC(4242);
        ParameterPacketExtension cname = new ParameterPacketExtension();
        cname.setName("cname");
        cname.setValue("a&b");
        source.addParameter(cname);
        // The ampersand in the value is written escaped as &amp; and must be read back unescaped.
        String xml = "<source xmlns='urn:xmpp:jingle:apps:rtp:ssma:0' ssrc='4242'><parameter name='cname' value='a&amp;b'/></source>";
        assertEquals(xml, source.toXML().toString());
        // A copy must serialise identically, including its child parameter.
        assertEquals(xml, source.copy().toXML().toString());

        // The registration goes into Smack's global ProviderManager, so it stays in place for any
        // later test in the same JVM.
        ProviderManager.addExtensionProvider(ParameterPacketExtension.ELEMENT_NAME, SourcePacketExtension.NAMESPACE,
                new DefaultPacketExtensionProvider<>(ParameterPacketExtension.class));
        SourcePacketExtension parsed = new DefaultPacketExtensionProvider<>(SourcePacketExtension.class).parse(parserFor(xml));
        // The ssrc attribute is read back as the number 4242.
        assertEquals(4242, parsed.getSSRC());
        assertEquals("a&b", parsed.getParameters().get(0).getValue());
    }

    @Test
    public void mediaPillarInitiationReadsCallerAndDisplayName() throws Exception {
        // The initiation provider reads the caller number and display name child elements into
        // their own sub-objects, which is why each value needs two getters.
        MediaPillarPacketExtension pillar = new InitiationPacketExtensionProvider<>(MediaPillarPacketExtension.class).parse(parserFor(
                "<mediapillar xmlns='urn:xmpp:janus:1'><callernumber>+62811000</callernumber><displayname>Budi</displayname></mediapillar>"));
        assertEquals("+62811000", pillar.getCallerNumber().getCallerNumber());
        assertEquals("Budi", pillar.getDisplayname().getDisplayName());
    }
}
