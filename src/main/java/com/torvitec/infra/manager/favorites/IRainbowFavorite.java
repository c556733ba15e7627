/*
 * The read-only view of a favorite: its id, its peer id and type, and the resolved contact or
 * room.
 */
package com.torvitec.infra.manager.favorites;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.proxy.conversation.PeerType;

public interface IRainbowFavorite {

    String getId();

    String getPeerId();

    PeerType getType();

    Contact getContact();

    Room getRoom();
}
