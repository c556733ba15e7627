/*
 * Holds one room's state in memory: its identity and settings, its participant list and an
 * optional attached conference. These are set through setters or copied wholesale from a fresher
 * copy by update. Several queries compare participants with the connected user, whose id is read
 * from the global RainbowContext on every call, so before a user is connected those queries match
 * no one. setPhoto, addParticipant, removeParticipant and update notify RoomListeners through
 * roomUpdated on their own. A conference change is announced only when notifyConferenceUpdated is
 * called, which RoomMgr does after setPgiConference.
 */
package com.torvitec.infra.manager.room;

import android.graphics.Bitmap;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.searcher.IDisplayable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A room (bubble): a group chat on a MUC room of the server, with its participants and their privileges.
 */
public class Room implements IDisplayable {

    public interface RoomListener {
        void roomUpdated(Room room);

        void conferenceUpdated(Room room);
    }

    /**
     * A copy-on-write list lets a listener unregister, even from inside its own callback, without
     * disturbing the loop in progress in the notify methods.
     */
    private final List<RoomListener> m_listeners = new CopyOnWriteArrayList<>();
    private final ArrayItemList<RoomParticipant> m_participants = new ArrayItemList<>();
    private String m_id;
    private String m_jid;
    private String m_name;
    private String m_topic;
    private String m_creatorId;
    private boolean m_visible;
    /**
     * A new room counts as active until told otherwise.
     */
    private boolean m_active = true;
    /**
     * The server's count, kept apart from the participants loaded locally.
     */
    private int m_activeUsersCounter;
    /**
     * Starts as an empty object, and setCustomData also replaces null with an empty one, so
     * getAllCustomData always returns an object.
     */
    private JSONObject m_customData = new JSONObject();
    private Bitmap m_photo;
    private PgiConference m_pgiConference;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    /** The MUC room's jid, where the group chat's messages go. */
    public String getJid() {
        return m_jid;
    }

    public void setJid(String jid) {
        m_jid = jid;
    }

    /** The room's name (the searches and the conversation list show it). */
    @Override
    public String getDisplayName(String label) {
        // The label is the fallback shown while the room has no name.
        return m_name != null ? m_name : label;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getTopic() {
        return m_topic;
    }

    public void setTopic(String topic) {
        m_topic = topic;
    }

    public String getCreatorId() {
        return m_creatorId;
    }

    public void setCreatorId(String creatorId) {
        m_creatorId = creatorId;
    }

    /** True for a public room. */
    public boolean isVisible() {
        return m_visible;
    }

    public void setVisible(boolean visible) {
        m_visible = visible;
    }

    public boolean isActive() {
        return m_active;
    }

    public void setActive(boolean active) {
        m_active = active;
    }

    public JSONObject getAllCustomData() {
        return m_customData;
    }

    public void setCustomData(JSONObject customData) {
        m_customData = customData == null ? new JSONObject() : customData;
    }

    public Bitmap getPhoto() {
        return m_photo;
    }

    public void setPhoto(Bitmap photo) {
        m_photo = photo;
        // setPhoto is the only plain setter that notifies listeners.
        notifyRoomUpdated();
    }

    public PgiConference getPgiConference() {
        return m_pgiConference;
    }

    public void setPgiConference(PgiConference pgiConference) {
        // This does not notify anyone; the caller must follow it with notifyConferenceUpdated.
        m_pgiConference = pgiConference;
    }

    /**
     * Package-private so that RoomMgr, in the same package, can fire it after changing the
     * conference.
     */
    void notifyConferenceUpdated() {
        for (RoomListener listener : m_listeners)
            listener.conferenceUpdated(this);
    }

    /** Number of users who accepted, as the server counts them (more than may be loaded). */
    public int getActiveUsersCounter() {
        // Takes the larger of the two counts: a server count of 10 with 2 accepted loaded gives
        // 10, and a count of 3 with 5 loaded gives 5.
        return Math.max(m_activeUsersCounter, getActiveParticipantsAsContactList().size());
    }

    public void setActiveUsersCounter(int activeUsersCounter) {
        m_activeUsersCounter = activeUsersCounter;
    }

    public ArrayItemList<RoomParticipant> getParticipants() {
        return m_participants;
    }

    /** Adds the participant, or updates the one of the same user. */
    public void addParticipant(RoomParticipant participant) {
        // An existing entry for the same contact object or corporate id is merged in place, so the
        // list never holds two entries for one user.
        RoomParticipant known = getParticipantWithContact(participant.getContact());
        if (known != null)
            known.update(participant);
        else
            m_participants.add(participant);
        // Fires whether the participant was added or merged.
        notifyRoomUpdated();
    }

    public void removeParticipant(String userId) {
        // Iterates over a copy, so deleting inside the loop is allowed. Every entry with that id
        // is removed, and listeners are told even when nothing matched.
        for (RoomParticipant participant : m_participants.getCopyOfDataList())
            if (participant.getId().equals(userId))
                m_participants.delete(participant);
        notifyRoomUpdated();
    }

    /**
     * Matches by object identity first, then by corporate id, and returns the first hit or null.
     * If no entry holds this very object, contact must be non-null, because its getCorporateId is
     * then called.
     */
    public RoomParticipant getParticipantWithContact(Contact contact) {
        for (RoomParticipant participant : m_participants.getCopyOfDataList())
            if (participant.getContact() == contact || participant.getId().equals(contact.getCorporateId()))
                return participant;
        return null;
    }

    /**
     * Only ACCEPTED participants count; invited, rejected or unsubscribed ones are left out.
     */
    public List<Contact> getActiveParticipantsAsContactList() {
        List<Contact> contacts = new ArrayList<>();
        for (RoomParticipant participant : m_participants.getCopyOfDataList())
            if (participant.getStatus() == RoomStatus.ACCEPTED)
                contacts.add(participant.getContact());
        return contacts;
    }

    /** The participants who are neither unsubscribed nor gone, the connected user left out. */
    public List<IRainbowContact> getParticipantsWithoutUser() {
        List<IRainbowContact> contacts = new ArrayList<>();
        // With no connected user the id is null, equals(null) is false, and so nobody is left out.
        String userId = connectedUserId();
        for (RoomParticipant participant : m_participants.getCopyOfDataList())
            if (!participant.getId().equals(userId) && (participant.getStatus() == RoomStatus.ACCEPTED || participant.getStatus() == RoomStatus.INVITED))
                contacts.add(participant.getContact());
        return contacts;
    }

    public List<Contact> getModerators() {
        List<Contact> contacts = new ArrayList<>();
        for (RoomParticipant participant : m_participants.getCopyOfDataList())
            if (participant.isModerator() && participant.getStatus() == RoomStatus.ACCEPTED)
                contacts.add(participant.getContact());
        return contacts;
    }

    /** The connected user's status in this room; UNKNOWN when not a participant. */
    public RoomStatus getUserStatus() {
        // A linear scan over a copy of the participants on every call; callers such as RoomMgr's
        // filters repeat it for each room.
        String userId = connectedUserId();
        for (RoomParticipant participant : m_participants.getCopyOfDataList())
            if (participant.getId().equals(userId))
                return participant.getStatus();
        return RoomStatus.UNKNOWN;
    }

    public boolean isUserOwner() {
        String userId = connectedUserId();
        // False when there is no connected user or the room has no creator id.
        return userId != null && userId.equals(m_creatorId);
    }

    public boolean isRoomArchived() {
        return getUserStatus() == RoomStatus.UNSUBSCRIBED;
    }

    /** Takes over the data of the same room freshly read from the server. */
    public void update(Room other) {
        // The id is not copied, because the other object describes the same room.
        m_jid = other.m_jid;
        m_name = other.m_name;
        m_topic = other.m_topic;
        m_creatorId = other.m_creatorId;
        m_visible = other.m_visible;
        m_active = other.m_active;
        m_activeUsersCounter = other.m_activeUsersCounter;
        m_customData = other.m_customData;
        // A fresh copy without a conference keeps the one already attached, so a conference
        // attached earlier is not dropped by a listing that lacks it.
        if (other.m_pgiConference != null)
            m_pgiConference = other.m_pgiConference;
        // Takes the other copy's participant objects wholesale; they are not merged one by one
        // through addParticipant.
        m_participants.replaceAll(other.m_participants.getCopyOfDataList());
        notifyRoomUpdated();
    }

    public void registerChangeListener(RoomListener listener) {
        // A listener registered twice is kept once, so it is not notified twice.
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public void unregisterChangeListener(RoomListener listener) {
        m_listeners.remove(listener);
    }

    void notifyRoomUpdated() {
        for (RoomListener listener : m_listeners)
            listener.roomUpdated(this);
    }

    /**
     * Returns null when the infrastructure or the connected user is not yet available.
     */
    private static String connectedUserId() {
        Contact user = RainbowContext.getInfrastructure() == null ? null : RainbowContext.getInfrastructure().getConnectedUser();
        return user == null ? null : user.getCorporateId();
    }
}
