package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.util.List;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * Contains Group related details such as the grouping semantics 
 * (BUNDLE, LS or FID) and the extensions that it may contain. 
 */
public class GroupPacketExtension extends AbstractPacketExtension
{
    /**
     * The namespace for this packet extension
     */
    public static final String NAMESPACE = "urn:xmpp:jingle:apps:grouping:0";
    
    /**
     * The element name of this packet extension.
     */
    public static final String ELEMENT_NAME = "group";
    
    /**
     * Semantics attribute name
     */
    public static final String SEMANTICS_ATTR_NAME = "semantics";
    
    /**
     * Defines Bundle as semantics value.
     */
    public static final String SEMANTICS_BUNDLE = "BUNDLE";

    /**
     * Creates a GroupPacketExtension instance.
     */
    public GroupPacketExtension()
    {
        super(NAMESPACE, ELEMENT_NAME);
    }

    /**
     * Shortcut method for quickly obtaining a bundle group extension.
     *
     * @param contents the list of contents that we'd like to include in the
     * bundle group.
     *
     * @return the newly created bundle group
     */
    public static GroupPacketExtension createBundleGroup(
            List<ContentPacketExtension> contents)
    {
        // Semantics are set before contents are added. The contents passed in are not reused; each
        // becomes a new name-only child.
        GroupPacketExtension bundleGroup = new GroupPacketExtension();

        bundleGroup.setSemantics(SEMANTICS_BUNDLE);

        bundleGroup.addContents(contents);

        return bundleGroup;
    }

    /**
     * Returns the semantics of this Group extension (e.g. BUNDLE, FID, LS). 
     * @return "BUNDLE", "FID" or "LS"
     */
    public String getSemantics()
    {
        return getAttributeAsString(SEMANTICS_ATTR_NAME);
    }

    /**
     * Sets the semantics of this Group extension (e.g. BUNDLE, FID, LS). 
     * @param semantics the string representing the grouping semantics 
     */
    public void setSemantics(String semantics)
    {
        setAttribute(SEMANTICS_ATTR_NAME, semantics);
    }

    /**
     * Returns a list of the contents that this group deals with.
     * @return a <tt>List</tt> of <tt>ContentPacketExtensions</tt>
     */
    public List<ContentPacketExtension> getContents()
    {
        // Returns the ContentPacketExtension children, which after addContents carry only a name.
        return getChildExtensionsOfType(ContentPacketExtension.class);
    }

    /**
     * Adds the specified list of contents to this group. 
     * @param contents the list of contents to add.
     */
    public void addContents(List<ContentPacketExtension> contents)
    {
        // A null list throws at the loop. Duplicate names are not merged; each entry adds its own
        // child.
        for(ContentPacketExtension content : contents)
        {
            ContentPacketExtension c = new ContentPacketExtension();
            // Only the name is copied, so the group refers to contents by name without their
            // descriptions or transports.
            c.setName(content.getName());
            addChildExtension(c);
        }
    }
}
