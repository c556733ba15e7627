/*
 * A stateless facade over the infrastructure room manager for bubbles (rooms): creation, updates,
 * participants, custom data, conferences and recording. Every method fetches the room manager from
 * RainbowContext at call time, and results come back through the listener objects the caller
 * passes in. Most methods forward their arguments unchanged. A few add logic first: archiving fans
 * out per participant, the add methods convert contacts or look them up by corporate id, removal
 * picks between deleting an invitation and unsubscribing, and paging active users derives its
 * offset from the participants already loaded.
 */
package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContact;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy.IHangUpParticipantListener;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy.IJoinAudioCallListener;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy.IStartRecordListener;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy.IStopAudioConfListener;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy.IStopRecordListener;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy.ISubscribeParticipantVideoListener;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy.IToggleMuteStateParticipantListener;
import com.torvitec.infra.manager.pgiconference.PgiConferenceParticipant;
import com.torvitec.infra.manager.room.IRoomMgr.IRoomRefreshListener;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.manager.room.RoomParticipant;
import com.torvitec.infra.manager.room.RoomStatus;
import com.torvitec.infra.proxy.room.IRoomProxy.IAddParticipantsListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IChangeMeetingDataListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IChangeRoomDataListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IChangeUserRoomDataListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IDeleteParticipantListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IDeleteRoomListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IGetActiveUserFromRoomListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IInviteToJoinRoom;
import com.torvitec.infra.proxy.room.IRoomProxy.IRoomAvatarListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IRoomCreationListener;
import com.torvitec.infra.proxy.room.IRoomProxy.IUpdateCustomDataListener;
import com.torvitec.infra.proxy.users.IUserProxy.IGetUserDataListener;
import com.torvitec.rainbow.RBLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Bubbles {

    private static final String LOG_TAG = "Bubbles";

    public static final String NO_AUDIO_NUMBER = "joinWithoutAudio";

    //region Create

    public void createBubble(String topic, String purpose, boolean createOpenBubble, IRoomCreationListener createNewRoomListener) {
        // Convenience overload that always passes deactivateGuests = true.
        createBubble(topic, purpose, true, createOpenBubble, createNewRoomListener);
    }

    public void createBubble(String topic, String purpose, boolean deactivateGuests, boolean createOpenBubble,
                             IRoomCreationListener createNewRoomListener) {
        RainbowContext.getInfrastructure().getRoomMgr().createRoom(topic, purpose, deactivateGuests, createOpenBubble, null, createNewRoomListener);
    }

    //endregion

    //region Update

    public void archiveBubble(Room bubble, IChangeUserRoomDataListener changeUserRoomDataListener) {
        // An owner archives by sending one changeUserRoomData request per participant, each with a
        // null role and status UNSUBSCRIBED, and the same listener is passed to every request;
        // with three participants, three requests go out. A non-owner only unsubscribes the
        // connected user.
        if (bubble.isUserOwner()) {
            for (RoomParticipant roomParticipant : bubble.getParticipants().getCopyOfDataList()) {
                RainbowContext.getInfrastructure().getRoomMgr().changeUserRoomData(bubble, roomParticipant.getContact().getCorporateId(),
                        null, RoomStatus.UNSUBSCRIBED, changeUserRoomDataListener);
            }
        } else {
            RainbowContext.getInfrastructure().getRoomMgr().changeUserRoomData(bubble,
                    RainbowSdk.instance().myProfile().getConnectedUser().getCorporateId(), null, RoomStatus.UNSUBSCRIBED, changeUserRoomDataListener);
        }
    }

    public void deleteBubble(Room bubble, IDeleteRoomListener deleteRoomListener) {
        RainbowContext.getInfrastructure().getRoomMgr().deleteRoom(bubble, deleteRoomListener);
    }

    public void leaveBubble(Room bubble, IDeleteParticipantListener deleteRoomSelfListener) {
        RainbowContext.getInfrastructure().getRoomMgr().leaveRoom(bubble, deleteRoomSelfListener);
    }

    public void setParticipantPrivilegeToModerator(Room bubble, IRainbowContact participant, IChangeUserRoomDataListener changeUserRoomDataListener) {
        // A null participant is logged and the method returns without calling the listener, so the
        // caller gets no callback at all. The two privilege setters below follow the same rule.
        if (participant == null) {
            RBLog.error(LOG_TAG, "setParticipantPrivilegeToModerator impossible - The contact is null");
            return;
        }
        // The role goes in as a plain string with a null status, the reverse of archiving, which
        // passes a null role and a status.
        RainbowContext.getInfrastructure().getRoomMgr().changeUserRoomData(bubble, participant.getCorporateId(), "moderator", null, changeUserRoomDataListener);
    }

    public void setParticipantPrivilegeToUser(Room bubble, IRainbowContact participant, IChangeUserRoomDataListener changeUserRoomDataListener) {
        if (participant == null) {
            RBLog.error(LOG_TAG, "setParticipantPrivilegeToUser impossible - The contact is null");
            return;
        }
        RainbowContext.getInfrastructure().getRoomMgr().changeUserRoomData(bubble, participant.getCorporateId(), "user", null, changeUserRoomDataListener);
    }

    public void setParticipantPrivilegeToGuest(Room bubble, IRainbowContact participant, IChangeUserRoomDataListener changeUserRoomDataListener) {
        if (participant == null) {
            RBLog.error(LOG_TAG, "setParticipantPrivilegeToGuest impossible - The contact is null");
            return;
        }
        RainbowContext.getInfrastructure().getRoomMgr().changeUserRoomData(bubble, participant.getCorporateId(), "guest", null, changeUserRoomDataListener);
    }

    public void acceptInvitation(Room bubble, IChangeUserRoomDataListener changeUserRoomDataListener) {
        RainbowContext.getInfrastructure().getRoomMgr().acceptInvitation(bubble, changeUserRoomDataListener);
    }

    public void rejectInvitation(Room bubble, IChangeUserRoomDataListener changeUserRoomDataListener) {
        RainbowContext.getInfrastructure().getRoomMgr().rejectInvitation(bubble, changeUserRoomDataListener);
    }

    //endregion

    //region Get

    public ArrayItemList<Room> getAllBubbles() {
        // Only this getter and getAllList check for a missing room manager and return null in that
        // case; callers must handle a null list. The getters below call the room manager directly.
        return RainbowContext.getInfrastructure().getRoomMgr() != null ? RainbowContext.getInfrastructure().getRoomMgr().getAllRooms() : null;
    }

    public List<Room> getAllList() {
        return RainbowContext.getInfrastructure().getRoomMgr() != null ? RainbowContext.getInfrastructure().getRoomMgr().getAllRoomList() : null;
    }

    public List<Room> getPendingList() {
        return RainbowContext.getInfrastructure().getRoomMgr().getPendingRoomList();
    }

    public List<Room> getMyList() {
        return RainbowContext.getInfrastructure().getRoomMgr().getMyRoomList();
    }

    public List<Room> getArchivedList() {
        return RainbowContext.getInfrastructure().getRoomMgr().getArchivedRoomList();
    }

    public List<Room> getMyInactiveList() {
        return RainbowContext.getInfrastructure().getRoomMgr().getMyInactiveRoomList();
    }

    //endregion

    //region Participants actions

    public void addParticipantsToBubble(Room bubble, List<IRainbowContact> participants, boolean privileged, boolean sendInvite,
                                        IAddParticipantsListener addParticipantListener) {
        // Each element is cast to Contact, so a list holding any other IRainbowContact
        // implementation throws ClassCastException before any request is made.
        List<Contact> contactList = new ArrayList<>();
        for (IRainbowContact contact : participants) {
            contactList.add((Contact)contact);
        }
        RainbowContext.getInfrastructure().getRoomMgr().addParticipantsToRoom(bubble, contactList, privileged, sendInvite, addParticipantListener);
    }

    public void addParticipantsToBubble(Room bubble, List<IRainbowContact> participants, IAddParticipantsListener addParticipantListener) {
        List<Contact> contactList = new ArrayList<>();
        for (IRainbowContact contact : participants) {
            contactList.add((Contact)contact);
        }
        // Same conversion as the overload above, with privileged = false and sendInvite = true.
        RainbowContext.getInfrastructure().getRoomMgr().addParticipantsToRoom(bubble, contactList, false, true, addParticipantListener);
    }

    public void addParticipantToBubble(Room bubble, IRainbowContact participant, boolean privileged, boolean sendInvite, IAddParticipantsListener addParticipantListener) {
        List<Contact> contactList = new ArrayList<>();
        // Wraps the single participant in a one-element list; the Contact cast applies here too.
        contactList.add((Contact)participant);
        RainbowContext.getInfrastructure().getRoomMgr().addParticipantsToRoom(bubble, contactList, privileged, sendInvite,
                addParticipantListener);
    }

    /**
     * Resolves the full Contact from the server by corporate id before adding; on lookup failure
     * nothing is added and the listener is told the add failed.
     */
    public void addParticipantToBubble(final Room bubble, final IContact participant, final boolean privileged, final boolean sendInvite, final IAddParticipantsListener addParticipantListener) {
        // The participant is first resolved on the server by corporate id, and the Contact
        // returned by that lookup, not the argument, is what gets added.
        RainbowSdk.instance().contacts().getUserDataFromId(participant.getCorporateId(), new IGetUserDataListener() {
            @Override
            public void onSuccess(Contact contact) {
                List<Contact> contactList = new ArrayList<>();
                contactList.add(contact);
                RainbowContext.getInfrastructure().getRoomMgr().addParticipantsToRoom(bubble, contactList, privileged, sendInvite, addParticipantListener);
            }

            @Override
            public void onFailure(RainbowServiceException error) {
                // On lookup failure, the listener receives the original participant only if it
                // already is a Contact, otherwise null; no add request is sent.
                if (addParticipantListener != null)
                    addParticipantListener.onAddParticipantFailed(participant instanceof Contact ? (Contact) participant : null);
            }
        });
    }

    public void addParticipantToBubble(Room bubble, IRainbowContact participant, IAddParticipantsListener addParticipantListener) {
        // Because the participant's static type is IRainbowContact, this resolves to the
        // direct-add overload, with privileged = false and sendInvite = true, and no lookup is
        // made.
        addParticipantToBubble(bubble, participant, false, true, addParticipantListener);
    }

    /**
     * Resolves the Contact first, then uses the non-privileged, invite-sending defaults; a lookup
     * failure is reported as a failed add.
     */
    public void addParticipantToBubble(final Room bubble, final IContact participant, final IAddParticipantsListener addParticipantListener) {
        RainbowSdk.instance().contacts().getUserDataFromId(participant.getCorporateId(), new IGetUserDataListener() {
            @Override
            public void onSuccess(Contact contact) {
                // The cast to IRainbowContact makes this call resolve to the direct-add overload,
                // so the resolved contact is added without a second lookup.
                addParticipantToBubble(bubble, (IRainbowContact) contact, false, true, addParticipantListener);
            }

            @Override
            public void onFailure(RainbowServiceException error) {
                if (addParticipantListener != null)
                    addParticipantListener.onAddParticipantFailed(participant instanceof Contact ? (Contact) participant : null);
            }
        });
    }

    public void deleteParticipantFromBubble(final Room bubble, IRainbowContact participant, final IDeleteParticipantListener deleteRoomParticipantListener) {
        // A null bubble or a null participant sends no request and reports a failure, but only
        // when a listener was supplied.
        if (bubble != null && participant != null) {
            final Contact contact = (Contact)participant;
            final RoomParticipant roomParticipant = bubble.getParticipantWithContact(contact);
            // A participant still in INVITED status is removed outright. Any other status is
            // handled by setting it to UNSUBSCRIBED, and that result is translated back into
            // delete callbacks, so the caller sees the same success or failure events either way.
            if (roomParticipant.getStatus() == RoomStatus.INVITED) {
                RainbowContext.getInfrastructure().getRoomMgr().deleteParticipantFromRoom(bubble, contact, deleteRoomParticipantListener);
            } else {
                RainbowContext.getInfrastructure().getRoomMgr().changeUserRoomData(bubble, participant.getCorporateId(),
                        null, RoomStatus.UNSUBSCRIBED, new IChangeUserRoomDataListener() {
                            @Override
                            public void onChangeUserRoomDataSuccess(RoomParticipant updatedParticipant) {
                                if (deleteRoomParticipantListener != null) {
                                    // Success is reported with the bubble id and the id of the
                                    // participant looked up before the request, not the
                                    // updatedParticipant from the callback.
                                    deleteRoomParticipantListener.onDeleteParticipantSuccess(bubble.getId(), roomParticipant.getId());
                                }
                            }

                            @Override
                            public void onChangeUserRoomDataFailed() {
                                if (deleteRoomParticipantListener != null) {
                                    deleteRoomParticipantListener.onDeleteParticipantFailure();
                                }
                            }
                        });
            }
        } else if (deleteRoomParticipantListener != null) {
            deleteRoomParticipantListener.onDeleteParticipantFailure();
        }
    }
    //endregion

    //region Contact actions

    public IRainbowContact getContactInBubbleFromContactJid(Room room, String jid) {
        // Searches only participants other than the connected user and returns the first whose IM
        // Jabber id equals jid exactly, or null when none matches.
        List<IRainbowContact> contactList = room.getParticipantsWithoutUser();
        for (IRainbowContact contact : contactList) {
            if (contact.getImJabberId().equals(jid)) {
                return contact;
            }
        }
        return null;
    }

    //endregion

    //region Utilities

    public void updateCustomDataForBubble(Room bubble, JSONObject customData, IUpdateCustomDataListener updateCustomDataListener) {
        RainbowContext.getInfrastructure().getRoomMgr().updateCustomData(bubble, customData, updateCustomDataListener);
    }

    public void deleteAllCustomDataForBubble(Room bubble, IUpdateCustomDataListener updateCustomDataListener) {
        // Clearing is done by sending an empty JSON object through the normal update path.
        updateCustomDataForBubble(bubble, new JSONObject(), updateCustomDataListener);
    }

    public Room findBubbleById(String bubbleId) {
        return RainbowContext.getInfrastructure().getRoomMgr().getRoomById(bubbleId);
    }

    public Room findBubbleStrictlyWithParticipants(Room roomWithRightParticipants) {
        List<Contact> participantContactList = new ArrayList<>();

        // Only active participants of the given room are collected and cast to Contact; that set
        // is what the room manager matches against other rooms.
        for (IRainbowContact contact : roomWithRightParticipants.getActiveParticipantsAsContactList()) {
            participantContactList.add((Contact)contact);
        }

        return RainbowContext.getInfrastructure().getRoomMgr().findRoomStrictlyWithParticipants(participantContactList);
    }

    public Room findBubbleByName(String roomName) {
        return RainbowContext.getInfrastructure().getRoomMgr().getRoomByName(roomName);
    }

    public String getFirstEscalationBubbleNameAvailable(String phoneNumber, String callId) {
        return RainbowContext.getInfrastructure().getRoomMgr().getFirstEscalationRoomNameAvailable(phoneNumber, callId);
    }

    //endregion

    //region Conference

    /**
     * Creates a conference on the given room
     *
     * @param room                  Bubble to add conference
     * @param isNotificationEnabled notification flag of the conference
     * @param callbackStartDate     start date
     * @param callbackEndDate       end date
     * @param changeRoomDataListener
     */
    public void createConference(Room room, boolean isNotificationEnabled, Date callbackStartDate, Date callbackEndDate,
                                 IChangeMeetingDataListener changeRoomDataListener) {
        // The third argument to the room manager is always false here; callers of this method
        // cannot set it.
        RainbowContext.getInfrastructure().getRoomMgr().createConference(room, isNotificationEnabled, false,
                callbackStartDate, callbackEndDate, changeRoomDataListener);
    }

    //endregion

    //region Update

    /**
     * Allow to change bubble data
     *
     * @param room                      Bubble to change infos
     * @param topic                     New topic
     * @param purpose                   New purpose
     * @param isHidden                   New visibility state
     * @param changeRoomDataListener
     */
    public void changeBubbleData(Room room, String topic, String purpose, boolean isHidden,
                                 IChangeRoomDataListener changeRoomDataListener) {
        // The owner argument is null here; changing the owner goes through changeOwner instead.
        RainbowContext.getInfrastructure().getRoomMgr().changeRoomData(room, topic, purpose, isHidden, null, changeRoomDataListener);
    }

    public void changeOwner(Room room, String ownerId,
                            IChangeRoomDataListener changeRoomDataListener) {
        // Reuses the same room-manager call with null topic and purpose, the room's current
        // isVisible() value in the boolean slot, and ownerId in the owner slot.
        RainbowContext.getInfrastructure().getRoomMgr().changeRoomData(room, null, null, room.isVisible(), ownerId, changeRoomDataListener);
    }

    public void updateConference(Room room, String startDate, String endDate, Date callbackStartDate, Date callbackEndDate,
                                 IChangeMeetingDataListener changeRoomDataListener) {
        RainbowContext.getInfrastructure().getRoomMgr().updateConference(room, startDate, endDate, callbackStartDate, callbackEndDate,
                changeRoomDataListener);
    }

    /**
     * Allow to change the bubble avatar
     *
     * @param room                 room to change avatar
     * @param imageFile            the new bubble avatar
     * @param roomAvatarListener
     */
    public void uploadRoomAvatar(Room room, File imageFile, IRoomAvatarListener roomAvatarListener) {
        RainbowContext.getInfrastructure().getRoomMgr().uploadRoomAvatar(room, imageFile, roomAvatarListener);
    }

    /**
     * Uploads the bubble avatar without an image file
     *
     * @param room                 room to change avatar
     * @param roomAvatarListener
     */
    public void uploadRoomAvatar(Room room, IRoomAvatarListener roomAvatarListener) {
        RainbowContext.getInfrastructure().getRoomMgr().uploadRoomAvatar(room, roomAvatarListener);
    }

    //endregion

    public List<IRainbowContact> getBubbleParticipantListAsRainbowContact(Room room) {
        // Copies the room's active participants into a new list, so adding to or removing from the
        // result does not change the list the room returned.
        List<IRainbowContact> contactList = new ArrayList<>();

        for (IRainbowContact contact : room.getActiveParticipantsAsContactList()) {
            contactList.add(contact);
        }

        return contactList;
    }

    public List<IRainbowContact> getBubbleParticipantWithoutUserListAsRainbowContact(Room room) {
        List<IRainbowContact> contactList = new ArrayList<>();

        // Same copying approach as above, but starting from the participants without the connected
        // user.
        List<IRainbowContact> originalList = room.getParticipantsWithoutUser();

        for (IRainbowContact contact : originalList) {
            contactList.add(contact);
        }

        return contactList;
    }

    //region Refresh

    public void refreshAllBubbles(boolean fillEmptyParticipantsRacine, IRoomRefreshListener iRoomRefreshListener) {
        RainbowContext.getInfrastructure().getRoomMgr().refreshAllRooms(fillEmptyParticipantsRacine, iRoomRefreshListener);
    }

    //endregion

    //region PGI conference

    /**
     * Initiate a conference on given room and join it.
     *
     * @param room                    Bubble on which to initiate conference
     * @param callbackNumber          Callback number
     * @param joinAudioConfListener
     */
    public void joinAudioConference(Room room, String callbackNumber, IJoinAudioCallListener joinAudioConfListener) {
        // Initiating the conference and placing the call to callbackNumber happen in a single
        // room-manager call.
        RainbowContext.getInfrastructure().getRoomMgr().initiateConfAndCall(room, callbackNumber, joinAudioConfListener);
    }

    public void startAndJoinConference(Room room, final IJoinAudioCallListener iJoinPgiConfListener) {
        // Unlike joinAudioConference, no callback number is involved; the room manager creates and
        // joins a WebRTC conference.
        RainbowContext.getInfrastructure().getRoomMgr().createAndJoinWebRtcConference(room, iJoinPgiConfListener);
    }

    /**
     * Stop PGI conference on given room.
     *
     * @param room                    Bubble on which to stop conference
     * @param stopAudioConfListener
     */
    public void stopAudioConference(Room room, IStopAudioConfListener stopAudioConfListener) {
        RainbowContext.getInfrastructure().getRoomMgr().stopAudioConference(room, stopAudioConfListener);
    }

    public boolean isConferenceJoinable(Room room) {
        return RainbowContext.getInfrastructure().getRoomMgr().isConferenceJoinable(room);
    }

    /**
     * Subscribe to a given remote participant video.
     *
     * @param room                         Bubble on which the conference is in progress
     * @param pgiConfParticipant           PGI participant
     * @param subscribeParticipantListener
     */
    public void subscribeToVideo(Room room, PgiConferenceParticipant pgiConfParticipant, ISubscribeParticipantVideoListener subscribeParticipantListener) {
        // The video subscription targets the room's PGI conference object rather than the room
        // itself, and so does unsubscribeToVideo.
        RainbowContext.getInfrastructure().getRoomMgr().subscribeToVideo(room.getPgiConference(), pgiConfParticipant, subscribeParticipantListener);
    }

    /**
     * Unsubscribe to a given remote participant video.
     *
     * @param room               Bubble on which the conference is in progress
     * @param pgiConfParticipant PGI participant
     */
    public void unsubscribeToVideo(Room room, PgiConferenceParticipant pgiConfParticipant) {
        RainbowContext.getInfrastructure().getRoomMgr().unsubscribeToVideo(room.getPgiConference(), pgiConfParticipant);
    }

    /**
     * Toggle the mute state of a given remote participant audio.
     *
     * @param room                          Bubble on which the conference is in progress
     * @param pgiConfParticipant            PGI participant
     * @param toggleMuteStateParticipantListener
     */
    public void toggleMuteStateParticipant(Room room, PgiConferenceParticipant pgiConfParticipant, IToggleMuteStateParticipantListener toggleMuteStateParticipantListener) {
        RainbowContext.getInfrastructure().getRoomMgr().toggleMuteStateParticipant(room, pgiConfParticipant, toggleMuteStateParticipantListener);
    }

    /**
     * Mute all remote participants audio.
     *
     * @param room                   Bubble on which the conference is in progress
     * @param muteAll
     * @param muteAllListener
     */
    public void muteAllParticipants(Room room, boolean muteAll, IToggleMuteStateParticipantListener muteAllListener) {
        // The muteAll flag is passed as given; per its name, false presumably lifts the mute, but
        // the room manager decides what it does.
        RainbowContext.getInfrastructure().getRoomMgr().muteAllParticipants(room, muteAll, muteAllListener);
    }

    /**
     * Hang up a remote participant.
     *
     * @param room                  Bubble on which the conference is in progress
     * @param pgiConfParticipant    PGI participant
     * @param hangUpParticipantListener
     */
    public void hangUpParticipant(Room room, PgiConferenceParticipant pgiConfParticipant, final IHangUpParticipantListener hangUpParticipantListener) {
        RainbowContext.getInfrastructure().getRoomMgr().hangUpParticipant(room, pgiConfParticipant, hangUpParticipantListener);
    }

    public void startRecording(Room room, IStartRecordListener iStartRecordListener) {
        RainbowContext.getInfrastructure().getRoomMgr().startRecording(room, iStartRecordListener);
    }

    public void stopRecording(Room room, IStopRecordListener iStopRecordListener) {
        RainbowContext.getInfrastructure().getRoomMgr().stopRecording(room, iStopRecordListener);
    }

    public Room getRoomByConferenceId(String conferenceId) {
        return RainbowContext.getInfrastructure().getRoomMgr().getRoomByConferenceId(conferenceId);
    }

    public void getMoreActiveUsersFromBubble(String roomId, int userCount, final IGetActiveUserFromRoomListener getActiveUserFromRoomListener) {
        // If the infrastructure or the room manager is missing, the method returns without sending
        // a request and without calling the listener.
        if (RainbowContext.getInfrastructure() != null && RainbowContext.getInfrastructure().getRoomMgr() != null) {
            Room room = findBubbleById(roomId);
            if (room != null) {
                // Paging offset: the number of active participants already loaded is the index of
                // the next page. With 20 loaded, a counter of 35 and userCount 10, users from
                // offset 20 are requested, 10 at a time; with 35 or more loaded, nothing is
                // requested and no callback is made.
                int activeUserOffset = room.getActiveParticipantsAsContactList().size();
                int totalActiveUserCount = room.getActiveUsersCounter();
                if (activeUserOffset < totalActiveUserCount) {
                    RainbowContext.getInfrastructure().getRoomMgr().getActiveUsersFromRoom(roomId, activeUserOffset,
                            userCount, new IGetActiveUserFromRoomListener() {
                                @Override
                                public void onGetActiveUserFromRoomSuccess(ArrayItemList<RoomParticipant> participants) {
                                    if (getActiveUserFromRoomListener != null) {
                                        getActiveUserFromRoomListener.onGetActiveUserFromRoomSuccess(participants);
                                    }
                                }

                                @Override
                                public void onGetActiveUserFromRoomFailed(RainbowServiceException error) {
                                    if (getActiveUserFromRoomListener != null) {
                                        getActiveUserFromRoomListener.onGetActiveUserFromRoomFailed(error);
                                    }
                                }
                            });
                }
            } else {
                // An unknown room id fails right away with a RainbowServiceException instead of
                // going to the server; this branch calls the listener without a null check.
                getActiveUserFromRoomListener.onGetActiveUserFromRoomFailed(new RainbowServiceException("The room chosen does not exist."));
            }
        }
    }

    //endregion PGI conference

    public void inviteGuestsToRoom(Room room, List<String> guests, IInviteToJoinRoom iInviteToJoinListener) {
        // The guest entries are plain strings handed to the room manager unchanged;
        // cancelInvitationGuestsToRoom below uses the same list form.
        RainbowContext.getInfrastructure().getRoomMgr().inviteGuestsToRoom(room, guests, iInviteToJoinListener);
    }

    public void cancelInvitationGuestsToRoom(Room room, List<String> guests, IInviteToJoinRoom iCancelInvitationToJoinListener) {
        RainbowContext.getInfrastructure().getRoomMgr().cancelInvitationGuestsToRoom(room, guests, iCancelInvitationToJoinListener);
    }

    public void joinSharingConference(Room room, IJoinAudioCallListener iJoinSharingConfListener) {
        RainbowContext.getInfrastructure().getRoomMgr().createAndJoinSharingConference(room, iJoinSharingConfListener);
    }

    public void hangUpSharingParticipant(Room room, IHangUpParticipantListener hangUpParticipantListener) {
        RainbowContext.getInfrastructure().getRoomMgr().hangUpSharingParticipant(room, hangUpParticipantListener);
    }
}
