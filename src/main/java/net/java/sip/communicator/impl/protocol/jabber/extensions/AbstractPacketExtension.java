/*
 * Holds and serialises a generic XMPP extension element for Smack. It has a fixed element name, a
 * namespace that can be changed, ordered attributes, child extensions and text. toXML collapses
 * the element to a self-closing tag when it has neither children nor text. Attribute operations
 * lock the attribute map, so setters and toXML on different threads each see it whole. clone
 * builds a fresh instance of the runtime class by reflection and copies everything except the
 * children.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the Jingle extensions: an element with a namespace, attributes, text and child extensions,
 * serialised in that order (a null namespace writes no xmlns, the element then takes its parent's).
 */
public abstract class AbstractPacketExtension implements ExtensionElement {
    private String m_namespace;
    private final String m_elementName;
    /**
     * Insertion-ordered, so attributes are written in the order they were first set; setting a
     * name again keeps its place.
     */
    private final Map<String, Object> m_attributes = new LinkedHashMap<>();
    /**
     * Children are serialised in the order they were added.
     */
    private final List<ExtensionElement> m_childExtensions = new ArrayList<>();
    private String m_text;

    protected AbstractPacketExtension(String namespace, String elementName) {
        m_namespace = namespace;
        m_elementName = elementName;
    }

    @Override
    public String getElementName() {
        return m_elementName;
    }

    @Override
    public String getNamespace() {
        return m_namespace;
    }

    public void setNamespace(String namespace) {
        m_namespace = namespace;
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text;
    }

    /**
     * Sets the attribute; a null value removes it.
     */
    public void setAttribute(String name, Object value) {
        synchronized (m_attributes) {
            // Since null removes the name, no map entry ever holds null, and toXML can call
            // toString on each value.
            if (value == null)
                m_attributes.remove(name);
            else
                m_attributes.put(name, value);
        }
    }

    public String getAttributeAsString(String name) {
        Object value;
        synchronized (m_attributes) {
            value = m_attributes.get(name);
        }
        // Values are stored as objects and read back through toString, so an Integer 5 gives "5".
        // An absent name gives null.
        return value == null ? null : value.toString();
    }

    public void removeAttribute(String name) {
        synchronized (m_attributes) {
            m_attributes.remove(name);
        }
    }

    public void addChildExtension(ExtensionElement childExtension) {
        m_childExtensions.add(childExtension);
    }

    /**
     * The live list of children (callers may clear it).
     */
    public List<? extends ExtensionElement> getChildExtensions() {
        // Returns the backing list, so changes made to it show up in toXML.
        return m_childExtensions;
    }

    public <T extends ExtensionElement> List<T> getChildExtensionsOfType(Class<T> type) {
        // Filters in insertion order; instances of subclasses of type match too.
        List<T> result = new ArrayList<>();
        for (ExtensionElement child : m_childExtensions) {
            if (type.isInstance(child))
                result.add(type.cast(child));
        }
        return result;
    }

    public <T extends ExtensionElement> T getFirstChildOfType(Class<T> type) {
        List<T> children = getChildExtensionsOfType(type);
        // Null when no child has the type.
        return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(m_elementName);
        // A null namespace writes no xmlns attribute.
        if (m_namespace != null)
            xml.xmlnsAttribute(m_namespace);
        synchronized (m_attributes) {
            for (Map.Entry<String, Object> attribute : m_attributes.entrySet())
                xml.attribute(attribute.getKey(), attribute.getValue().toString());
        }
        // For example, attribute id=1 with no children or text gives <name xmlns="..." id="1"/>.
        // Empty text counts as no text.
        if (m_childExtensions.isEmpty() && (m_text == null || m_text.isEmpty())) {
            xml.closeEmptyElement();
            return xml;
        }
        xml.rightAngleBracket();
        // Children are written before the text.
        for (ExtensionElement child : m_childExtensions)
            xml.append(child.toXML());
        // The text is escaped for XML.
        if (m_text != null)
            xml.escape(m_text);
        xml.closeElement(m_elementName);
        return xml;
    }

    /**
     * A new extension of the same class (which needs a no-argument constructor) with the same
     * namespace, attributes and text; children are not copied.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractPacketExtension> T clone(T source) {
        T copy;
        try {
            // Reflection failures, such as the lack of an accessible no-argument constructor,
            // become IllegalArgumentException naming the class.
            copy = (T) source.getClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot clone " + source.getClass(), e);
        }
        copy.setNamespace(source.getNamespace());
        AbstractPacketExtension from = source;
        // Copies the source's attributes while holding the source's lock. The value objects are
        // shared, not duplicated.
        synchronized (from.m_attributes) {
            ((AbstractPacketExtension) copy).m_attributes.putAll(from.m_attributes);
        }
        copy.setText(source.getText());
        return copy;
    }
}
