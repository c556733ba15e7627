/*
 * The data model of one favorite, which points to either a room or a contact through a peer id and
 * a type, along with its position in the list. fillWithContactOrRoom looks the peer up and stores
 * it in the matching field. If a contact is missing from the contact cache, a placeholder Contact
 * is created and handed to the cache for directory resolution. Other setters overwrite single
 * fields.
 */
package com.torvitec.infra.manager.favorites;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.proxy.conversation.PeerType;

import java.util.Collections;

/**
 * This class represents the data model of a favorite object on Rainbow
 * <p>
 * You can have instances of {@link Favorite} as result of {@link FavoritesMgr#getFavorites()}.
 * <p>
 * The fields {@link #m_contact} and {@link #m_room} are filled as soon as a favorite is added in the cache.
 */
public class Favorite implements IRainbowFavorite
{
    private String m_id;
    private String m_peerId;
    private PeerType m_type;
    private int m_position;

    /**
     * At most one of these two fields is filled by fillWithContactOrRoom, chosen by m_type; the
     * other keeps whatever it held before.
     */
    private Contact m_contact;
    private Room m_room;

    /**
     * Leaves every field null and the position at 0 until the setters run.
     */
    public Favorite() {
    }

    public Favorite(String id, String peerId, PeerType type, int position) {
        this.m_id = id;
        this.m_peerId = peerId;
        this.m_type = type;
        this.m_position = position;
    }

    /**
     * A ROOM type looks the peer id up in the room manager. Every other type, null included, looks
     * it up as a corporate id in the contact cache and falls back to fetchContactInfo on a miss.
     */
    void fillWithContactOrRoom(){

        if (m_type == PeerType.ROOM) {
            m_room = RainbowContext.getInfrastructure().getRoomMgr().getRoomById(m_peerId);
        } else {
            m_contact = RainbowContext.getInfrastructure().getContactCacheMgr().getContactFromCorporateId(m_peerId);

            // Contact not in the cache: resolve it from the directory
            if(m_contact == null){
                fetchContactInfo();
            }
        }

    }

    /**
     * The placeholder Contact holds only the corporate id and is stored in m_contact before
     * resolution is requested. As a result, m_contact is non-null when this returns, even if the
     * directory has not yet filled the contact in.
     */
    private void fetchContactInfo(){
        DirectoryContact directoryContact = new DirectoryContact();
        directoryContact.setCorporateId(m_peerId);
        m_contact = new Contact(directoryContact, null);

        RainbowContext.getInfrastructure().getContactCacheMgr().
                resolveDirectoryContacts(Collections.singletonList(m_contact));
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    public void setId(String favoriteId)
    {
        m_id = favoriteId;
    }

    @Override
    public String getPeerId()
    {
        return m_peerId;
    }


    public void setPeerId(String peerId)
    {
        m_peerId = peerId;
    }

    @Override
    public PeerType getType()
    {
        return m_type;
    }

    public void setType(PeerType type)
    {
        m_type = type;
    }

    public int getPosition()
    {
        return m_position;
    }

    public void setPosition(int position)
    {
        m_position = position;
    }

    @Override
    public Contact getContact()
    {
        return m_contact;
    }

    public void setContact(Contact contact)
    {
        m_contact = contact;
    }

    @Override
    public Room getRoom()
    {
        return m_room;
    }

    public void setRoom(Room room)
    {
        m_room = room;
    }

    /**
     * Includes the contact's and the room's own toString output, so the text grows with those
     * objects.
     */
    @Override
    public String toString()
    {
        return "Favorite{" +
                "m_id='" + m_id + '\'' +
                ", m_peerId='" + m_peerId + '\'' +
                ", m_type='" + m_type + '\'' +
                ", position=" + m_position +
                ", m_contact=" + m_contact +
                ", m_room=" + m_room +
                '}';
    }
}
