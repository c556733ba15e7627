/*
 * Keeps the connected user's rooms in one ArrayItemList and runs every room action through the
 * rooms REST proxy or the conference proxy. A result is applied to that list only in the proxy's
 * success callback, and the caller's listener is told afterwards. The room filters work on the
 * user's status in each room, which is computed freshly from the participants on every call. A
 * refresh merges server data into the Room objects already held instead of replacing them, so
 * listeners and references on those rooms survive. Conference actions first resolve the room's
 * PgiConference, then derive the WebRTC flag and the moderator role, and start a stopped
 * conference before joining it.
 */
package com.torvitec.infra.manager.room;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy;
import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.manager.pgiconference.PgiConferenceParticipant;
import com.torvitec.infra.proxy.pgiconference.ConferenceError;
import com.torvitec.infra.proxy.room.IRoomProxy;
import com.torvitec.rainbow.BitmapConverter;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.DateTimeUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The connected user's rooms, kept in one list that tells its listeners of every change, and the
 * room actions, each done through the rooms REST service and then applied to the list.
 */
public class RoomMgr implements IRoomMgr {
    private static final String LOG_TAG = "RoomMgr";

    /**
     * Shared by every method here. When a Room is changed in place, fireDataChanged follows so
     * that the list's own observers hear of the change too.
     */
    private final ArrayItemList<Room> m_rooms = new ArrayItemList<>();
    private final IRoomProxy m_roomProxy;
    private final IContactCacheMgr m_contactCacheMgr;
    private final IPgiConferenceProxy m_pgiConferenceProxy;

    public RoomMgr(IRoomProxy roomProxy, IContactCacheMgr contactCacheMgr, IPgiConferenceProxy pgiConferenceProxy) {
        m_roomProxy = roomProxy;
        m_contactCacheMgr = contactCacheMgr;
        m_pgiConferenceProxy = pgiConferenceProxy;
    }

    //region Lists

    public ArrayItemList<Room> getAllRooms() {
        return m_rooms;
    }

    /** The rooms the user takes part in or is invited to. */
    public List<Room> getAllRoomList() {
        // Keeps rooms where the user is ACCEPTED or INVITED; rooms with UNSUBSCRIBED, REJECTED or
        // UNKNOWN status drop out.
        List<Room> rooms = new ArrayList<>();
        for (Room room : m_rooms.getCopyOfDataList())
            if (room.getUserStatus() == RoomStatus.ACCEPTED || room.getUserStatus() == RoomStatus.INVITED)
                rooms.add(room);
        return rooms;
    }

    public List<Room> getPendingRoomList() {
        return roomsWithUserStatus(RoomStatus.INVITED);
    }

    /** The active rooms the user owns. */
    public List<Room> getMyRoomList() {
        // Needs all three conditions: the user is ACCEPTED, is the creator, and the room is
        // active.
        List<Room> rooms = new ArrayList<>();
        for (Room room : roomsWithUserStatus(RoomStatus.ACCEPTED))
            if (room.isUserOwner() && room.isActive())
                rooms.add(room);
        return rooms;
    }

    public List<Room> getMyInactiveRoomList() {
        List<Room> rooms = new ArrayList<>();
        for (Room room : roomsWithUserStatus(RoomStatus.ACCEPTED))
            if (room.isUserOwner() && !room.isActive())
                rooms.add(room);
        return rooms;
    }

    public List<Room> getArchivedRoomList() {
        return roomsWithUserStatus(RoomStatus.UNSUBSCRIBED);
    }

    /**
     * Costs one participant scan per room, since getUserStatus walks each room's participants.
     */
    private List<Room> roomsWithUserStatus(RoomStatus status) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : m_rooms.getCopyOfDataList())
            if (room.getUserStatus() == status)
                rooms.add(room);
        return rooms;
    }

    public Room getRoomById(String roomId) {
        // Exact, case-sensitive id match; every room in the list must have a non-null id, because
        // getId().equals is called on it.
        for (Room room : m_rooms.getCopyOfDataList())
            if (room.getId().equals(roomId))
                return room;
        return null;
    }

    public Room getRoomByJid(String roomJid) {
        // Jids compare without regard to case, and rooms with no jid are skipped.
        for (Room room : m_rooms.getCopyOfDataList())
            if (room.getJid() != null && room.getJid().equalsIgnoreCase(roomJid))
                return room;
        return null;
    }

    public Room getRoomByName(String roomName) {
        // Exact, case-sensitive name match returning the first room; rooms with no name are
        // skipped.
        for (Room room : m_rooms.getCopyOfDataList())
            if (room.getName() != null && room.getName().equals(roomName))
                return room;
        return null;
    }

    /** The room whose active participants are exactly these contacts. */
    public Room findRoomStrictlyWithParticipants(List<Contact> participants) {
        // Compares sets of corporate ids, so order and duplicates don't matter. [A,B] matches a
        // room whose accepted participants are B and A, but not one with A, B and C. Invited
        // participants are not counted, an empty list matches a room with no accepted
        // participants, and the first matching room in list order wins.
        Set<String> wanted = new HashSet<>();
        for (Contact contact : participants)
            wanted.add(contact.getCorporateId());
        for (Room room : m_rooms.getCopyOfDataList()) {
            Set<String> ids = new HashSet<>();
            for (IRainbowContact contact : room.getActiveParticipantsAsContactList())
                ids.add(contact.getCorporateId());
            if (ids.equals(wanted))
                return room;
        }
        return null;
    }

    /** A room name for an escalated call, "<number>_<callId>", numbered while it is taken. */
    public String getFirstEscalationRoomNameAvailable(String phoneNumber, String callId) {
        // The bare name is tried first, then suffixes from 2. If "555_c1" and "555_c1_2" are both
        // taken, the result is "555_c1_3".
        String base = phoneNumber + "_" + callId;
        String name = base;
        for (int i = 2; getRoomByName(name) != null; i++)
            name = base + "_" + i;
        return name;
    }

    private void addOrUpdate(Room room) {
        // An existing room is updated in place; since nothing is added to the list,
        // fireDataChanged is needed to tell the list's observers.
        Room known = getRoomById(room.getId());
        if (known == null)
            m_rooms.add(room);
        else {
            known.update(room);
            m_rooms.fireDataChanged();
        }
    }

    //endregion

    //region Refresh

    public void refreshAllRooms(boolean fillEmptyParticipants, final IRoomRefreshListener listener) {
        // With no cached user the request goes out with a null id.
        Contact user = m_contactCacheMgr.getUser();
        m_roomProxy.getAllRoomData(user == null ? null : user.getCorporateId(), 0, 0, new IRoomProxy.IGetAllRoomDataListener() {
            @Override
            public void onGetAllRoomsSuccess(List<Room> rooms) {
                // Reuses the Room already held for each id the server returns, so listeners
                // registered on it are kept. Rooms missing from the response leave the list when
                // replaceAll runs.
                List<Room> merged = new ArrayList<>();
                for (Room room : rooms) {
                    Room known = getRoomById(room.getId());
                    if (known != null) {
                        known.update(room);
                        merged.add(known);
                    } else
                        merged.add(room);
                }
                m_rooms.replaceAll(merged);
                if (listener != null)
                    listener.onRoomRefreshSuccess();
            }

            @Override
            public void onGetAllRoomsFailed() {
                RBLog.warn(LOG_TAG, "refreshAllRooms failed");
                if (listener != null)
                    listener.onRoomRefreshFailed();
            }
        });
    }

    //endregion

    //region Room actions

    public void createRoom(String name, String topic, boolean deactivateGuests, boolean isPublic, PgiConference.MediaType mediaType,
                           final IRoomProxy.IRoomCreationListener listener) {
        m_roomProxy.createRoom(name, topic, isPublic, true, false, mediaType, new IRoomProxy.IRoomCreationListener() {
            @Override
            public void onCreationSuccess(Room room) {
                addOrUpdate(room);
                if (listener != null)
                    listener.onCreationSuccess(getRoomById(room.getId()));
            }

            @Override
            public void onCreationFailed(IRoomProxy.RoomCreationError error) {
                if (listener != null)
                    listener.onCreationFailed(error);
            }
        });
    }

    public void deleteRoom(final Room room, final IRoomProxy.IDeleteRoomListener listener) {
        m_roomProxy.deleteRoom(room.getId(), new IRoomProxy.IDeleteRoomListener() {
            @Override
            public void onRoomDeletedSuccess() {
                // The room leaves the list only after the server confirms the deletion.
                m_rooms.delete(room);
                if (listener != null)
                    listener.onRoomDeletedSuccess();
            }

            @Override
            public void onRoomDeletedFailed() {
                if (listener != null)
                    listener.onRoomDeletedFailed();
            }
        });
    }

    /** The connected user leaves the room, which then leaves the list. */
    public void leaveRoom(final Room room, final IRoomProxy.IDeleteParticipantListener listener) {
        // Needs a connected user in the contact cache, since its corporate id is read here.
        m_roomProxy.deleteParticipant(room.getId(), m_contactCacheMgr.getUser().getCorporateId(), new IRoomProxy.IDeleteParticipantListener() {
            @Override
            public void onDeleteParticipantSuccess(String roomId, String userId) {
                // Leaving removes the room from the list altogether instead of changing the user's
                // status in it.
                m_rooms.delete(room);
                if (listener != null)
                    listener.onDeleteParticipantSuccess(roomId, userId);
            }

            @Override
            public void onDeleteParticipantFailure() {
                if (listener != null)
                    listener.onDeleteParticipantFailure();
            }
        });
    }

    /** Name and topic are kept where null; isPublic sets the visibility; a non-null owner id hands the room over. */
    public void changeRoomData(final Room room, String name, String topic, boolean isPublic, String ownerId,
                               final IRoomProxy.IChangeRoomDataListener listener) {
        m_roomProxy.changeRoomData(room.getId(), name, topic, isPublic, ownerId, new IRoomProxy.IChangeRoomDataListener() {
            @Override
            public void onChangeRoomDataSuccess(Room changed) {
                // room.update notifies the room's own listeners, and fireDataChanged notifies the
                // list's observers; the caller receives the original room object, not the server's
                // copy.
                room.update(changed);
                m_rooms.fireDataChanged();
                if (listener != null)
                    listener.onChangeRoomDataSuccess(room);
            }

            @Override
            public void onChangeRoomDataFailed(String roomId) {
                if (listener != null)
                    listener.onChangeRoomDataFailed(roomId);
            }
        });
    }

    public void updateCustomData(final Room room, final JSONObject customData, final IRoomProxy.IUpdateCustomDataListener listener) {
        m_roomProxy.updateCustomData(room, customData, new IRoomProxy.IUpdateCustomDataListener() {
            @Override
            public void onUpdateCustomDataSuccess(Room updated) {
                // Stores the customData the caller sent rather than the server's returned room.
                // setCustomData does not notify, so notifyRoomUpdated is called explicitly.
                room.setCustomData(customData);
                room.notifyRoomUpdated();
                if (listener != null)
                    listener.onUpdateCustomDataSuccess(room);
            }

            @Override
            public void onUpdateCustomDataFailed(String roomId) {
                if (listener != null)
                    listener.onUpdateCustomDataFailed(roomId);
            }
        });
    }

    public void uploadRoomAvatar(final Room room, final File imageFile, final IRoomProxy.IRoomAvatarListener listener) {
        // The file is decoded into a bitmap only once the upload has succeeded.
        m_roomProxy.uploadRoomAvatar(room.getId(), imageFile, avatarListener(room, () -> new BitmapConverter().createBitmapFromFilePath(imageFile.getPath()), listener));
    }

    /** Sends the room's current photo again. */
    public void uploadRoomAvatar(final Room room, final IRoomProxy.IRoomAvatarListener listener) {
        // Without a photo the call fails at once and no request is sent.
        if (room.getPhoto() == null) {
            if (listener != null)
                listener.onAvatarFailure(new RainbowServiceException("The room has no photo"));
            return;
        }
        m_roomProxy.uploadRoomAvatar(room.getId(), room.getPhoto(), avatarListener(room, room::getPhoto, listener));
    }

    /**
     * Delays reading the photo until the upload succeeds, so each uploadRoomAvatar overload can
     * supply its own source.
     */
    private interface PhotoSource {
        android.graphics.Bitmap get();
    }

    private static IRoomProxy.IRoomAvatarListener avatarListener(final Room room, final PhotoSource photo, final IRoomProxy.IRoomAvatarListener listener) {
        return new IRoomProxy.IRoomAvatarListener() {
            @Override
            public void onAvatarSuccess(android.graphics.Bitmap bitmap) {
                // Stores the bitmap from the photo source, not the callback's bitmap argument;
                // setPhoto then notifies the room's listeners.
                room.setPhoto(photo.get());
                if (listener != null)
                    listener.onAvatarSuccess(room.getPhoto());
            }

            @Override
            public void onAvatarFailure(RainbowServiceException exception) {
                if (listener != null)
                    listener.onAvatarFailure(exception);
            }
        };
    }

    //endregion

    //region Participants

    public void addParticipantsToRoom(Room room, List<Contact> contacts, boolean privileged, boolean sendInvite,
                                      final IRoomProxy.IAddParticipantsListener listener) {
        m_roomProxy.addParticipantsToRoom(room, contacts, privileged, sendInvite, new IRoomProxy.IAddParticipantsListener() {
            @Override
            public void onAddParticipantsSuccess() {
                // On success only the list's observers are told; this method adds nothing to the
                // room's participants itself.
                m_rooms.fireDataChanged();
                if (listener != null)
                    listener.onAddParticipantsSuccess();
            }

            @Override
            public void onAddParticipantFailed(Contact contact) {
                if (listener != null)
                    listener.onAddParticipantFailed(contact);
            }

            @Override
            public void onMaxParticipantsReached() {
                if (listener != null)
                    listener.onMaxParticipantsReached();
            }
        });
    }

    public void deleteParticipantFromRoom(final Room room, final Contact contact, final IRoomProxy.IDeleteParticipantListener listener) {
        m_roomProxy.deleteParticipant(room.getId(), contact.getCorporateId(), new IRoomProxy.IDeleteParticipantListener() {
            @Override
            public void onDeleteParticipantSuccess(String roomId, String userId) {
                // removeParticipant notifies the room's listeners, and fireDataChanged notifies
                // the list's observers.
                room.removeParticipant(userId);
                m_rooms.fireDataChanged();
                if (listener != null)
                    listener.onDeleteParticipantSuccess(roomId, userId);
            }

            @Override
            public void onDeleteParticipantFailure() {
                if (listener != null)
                    listener.onDeleteParticipantFailure();
            }
        });
    }

    /** Sets a participant's privilege and/or status (either may be null). */
    public void changeUserRoomData(final Room room, String userId, String privilege, RoomStatus status,
                                   final IRoomProxy.IChangeUserRoomDataListener listener) {
        // A status is sent as its toString form, and a null status is passed on as null.
        m_roomProxy.changeUserRoomData(room.getId(), userId, privilege, status == null ? null : status.toString(),
                new IRoomProxy.IChangeUserRoomDataListener() {
                    @Override
                    public void onChangeUserRoomDataSuccess(RoomParticipant participant) {
                        // addParticipant merges the returned participant into the existing entry
                        // for the same user, so the new privilege or status replaces the old one.
                        room.addParticipant(participant);
                        m_rooms.fireDataChanged();
                        if (listener != null)
                            listener.onChangeUserRoomDataSuccess(participant);
                    }

                    @Override
                    public void onChangeUserRoomDataFailed() {
                        if (listener != null)
                            listener.onChangeUserRoomDataFailed();
                    }
                });
    }

    public void acceptInvitation(Room room, IRoomProxy.IChangeUserRoomDataListener listener) {
        // Sets the connected user's own status to ACCEPTED and leaves the privilege as null;
        // rejectInvitation does the same with REJECTED.
        changeUserRoomData(room, m_contactCacheMgr.getUser().getCorporateId(), null, RoomStatus.ACCEPTED, listener);
    }

    public void rejectInvitation(Room room, IRoomProxy.IChangeUserRoomDataListener listener) {
        changeUserRoomData(room, m_contactCacheMgr.getUser().getCorporateId(), null, RoomStatus.REJECTED, listener);
    }

    public void getActiveUsersFromRoom(String roomId, int offset, int limit, final IRoomProxy.IGetActiveUserFromRoomListener listener) {
        m_roomProxy.getActiveUsersFromRoom(roomId, offset, limit, new IRoomProxy.IGetActiveUserFromRoomListener() {
            @Override
            public void onGetActiveUserFromRoomSuccess(ArrayItemList<RoomParticipant> participants) {
                // The room is looked up when the answer arrives. If it is no longer in the list,
                // the participants reach only the listener. Otherwise each one is merged
                // separately, and each merge fires roomUpdated.
                Room room = getRoomById(roomId);
                if (room != null)
                    for (RoomParticipant participant : participants.getCopyOfDataList())
                        room.addParticipant(participant);
                if (listener != null)
                    listener.onGetActiveUserFromRoomSuccess(participants);
            }

            @Override
            public void onGetActiveUserFromRoomFailed(RainbowServiceException exception) {
                if (listener != null)
                    listener.onGetActiveUserFromRoomFailed(exception);
            }
        });
    }

    public void inviteGuestsToRoom(Room room, List<String> guests, IRoomProxy.IInviteToJoinRoom listener) {
        m_roomProxy.inviteGuestsToRoomForChat(room.getId(), null, guests, listener);
    }

    public void cancelInvitationGuestsToRoom(Room room, List<String> guests, IRoomProxy.IInviteToJoinRoom listener) {
        m_roomProxy.cancelInvitationGuestsToRoomForChat(room.getId(), null, guests, listener);
    }

    //endregion

    //region Conferences

    public Room getRoomByConferenceId(String conferenceId) {
        // Returns the first room whose attached conference id equals the given id exactly.
        for (Room room : m_rooms.getCopyOfDataList())
            if (room.getPgiConference() != null && room.getPgiConference().getId().equals(conferenceId))
                return room;
        return null;
    }

    /** True when the room's conference runs. */
    public boolean isConferenceJoinable(Room room) {
        // Reflects the running flag as last set by fromJson, a snapshot update or a replaced
        // conference object, not a live server check.
        return room.getPgiConference() != null && room.getPgiConference().isActive();
    }

    /** Provisions a conference for the room between the dates and attaches it to the room. */
    public void createConference(final Room room, boolean isNotificationEnabled, boolean isWebRtc, Date startDate, Date endDate,
                                 final IRoomProxy.IChangeMeetingDataListener listener) {
        // Two requests run in sequence: the conference is provisioned first, then associated with
        // the room. The room receives the conference only after both have succeeded. The dates
        // become DateTimeUtil stamps in the device's default time zone.
        m_pgiConferenceProxy.createConference(m_contactCacheMgr.getUser().getCorporateId(), room.getName(), DateTimeUtil.getStringStampFromDate(startDate),
                DateTimeUtil.getStringStampFromDate(endDate), TimeZone.getDefault().getID(), new IPgiConferenceProxy.ICreateConferenceListener() {
                    @Override
                    public void onCreateSuccess(PgiConference conference) {
                        m_roomProxy.associateConfToRoom(room, conference.getId(), new IRoomProxy.IAssociateConfListener() {
                            @Override
                            public void onAssociateConfSuccess() {
                                room.setPgiConference(conference);
                                room.notifyConferenceUpdated();
                                if (listener != null)
                                    listener.onChangeMeetingDataSuccess(room);
                            }

                            @Override
                            public void onAssociateConfFailed() {
                                if (listener != null)
                                    listener.onChangeMeetingDataFailed(room.getId());
                            }
                        });
                    }

                    @Override
                    public void onCreateFailed(ConferenceError error) {
                        if (listener != null)
                            listener.onChangeMeetingDataFailed(room.getId());
                    }
                });
    }

    public void updateConference(final Room room, String startDate, String endDate, Date callbackStartDate, Date callbackEndDate,
                                 final IRoomProxy.IChangeMeetingDataListener listener) {
        // A room without a conference fails at once and no request is sent.
        if (room.getPgiConference() == null) {
            if (listener != null)
                listener.onChangeMeetingDataFailed(room.getId());
            return;
        }
        // Each string date wins when non-null; the Date fallback is converted only for a null
        // string. A null startDate with callbackStartDate set sends the stamp of
        // callbackStartDate.
        m_pgiConferenceProxy.updateConference(room.getPgiConference().getId(), startDate != null ? startDate : DateTimeUtil.getStringStampFromDate(callbackStartDate),
                endDate != null ? endDate : DateTimeUtil.getStringStampFromDate(callbackEndDate), TimeZone.getDefault().getID(), false,
                new IPgiConferenceProxy.IUpdateConferenceListener() {
                    @Override
                    public void onSuccess(PgiConference conference) {
                        // Replaces the conference object with the server's answer, so its running
                        // flag and participants come from that answer.
                        room.setPgiConference(conference);
                        room.notifyConferenceUpdated();
                        if (listener != null)
                            listener.onChangeMeetingDataSuccess(room);
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null)
                            listener.onChangeMeetingDataFailed(room.getId());
                    }
                });
    }

    /** Starts the room's audio conference, then has the server call the user back on the number. */
    public void initiateConfAndCall(Room room, String callbackNumber, IPgiConferenceProxy.IJoinAudioCallListener listener) {
        // Joins the audio bridge with isWebRtc false, passing the callback number as the join id.
        startAndJoin(room, false, callbackNumber, listener);
    }

    public void createAndJoinWebRtcConference(Room room, IPgiConferenceProxy.IJoinAudioCallListener listener) {
        // Joins with isWebRtc true, passing the connected user's corporate id as the join id.
        startAndJoin(room, true, m_contactCacheMgr.getUser().getCorporateId(), listener);
    }

    /** The screen-sharing conference is the room's WebRTC conference. */
    public void createAndJoinSharingConference(Room room, IPgiConferenceProxy.IJoinAudioCallListener listener) {
        startAndJoin(room, true, m_contactCacheMgr.getUser().getCorporateId(), listener);
    }

    private void startAndJoin(final Room room, final boolean isWebRtc, final String joinId, final IPgiConferenceProxy.IJoinAudioCallListener listener) {
        final PgiConference conference = room.getPgiConference();
        if (conference == null) {
            if (listener != null)
                listener.onJoinAudioCallFailed(ConferenceError.UNKNOWN);
            return;
        }
        // The user is a moderator if they created the room or are among its accepted moderators;
        // contains compares with the cached user contact.
        final boolean moderator = room.isUserOwner() || room.getModerators().contains(m_contactCacheMgr.getUser());
        // The join is wrapped once so that the already-running path and the start-first path send
        // the same request.
        Runnable join = () -> m_pgiConferenceProxy.joinCallConference(conference.getId(), isWebRtc, moderator, joinId, listener);
        // A running conference is joined directly. Otherwise it is started first, and a start
        // failure reaches the caller as a join failure carrying the same error.
        if (isConferenceJoinable(room)) {
            join.run();
            return;
        }
        m_pgiConferenceProxy.startAudioConference(conference.getId(), room.getJid(), isWebRtc, new IPgiConferenceProxy.IStartAudioConfListener() {
            @Override
            public void onStartAudioConfSuccess() {
                join.run();
            }

            @Override
            public void onStartAudioConfFailed(ConferenceError error) {
                if (listener != null)
                    listener.onJoinAudioCallFailed(error);
            }
        });
    }

    public void stopAudioConference(Room room, IPgiConferenceProxy.IStopAudioConfListener listener) {
        PgiConference conference = room.getPgiConference();
        if (conference == null) {
            if (listener != null)
                listener.onStopAudioConfFailed(ConferenceError.UNKNOWN);
            return;
        }
        // The WebRTC flag comes from the conference's media type, not from the caller.
        m_pgiConferenceProxy.stopAudioConference(conference.getId(), room.getJid(), conference.isWebRtc(), listener);
    }

    public void subscribeToVideo(PgiConference conference, PgiConferenceParticipant participant, IPgiConferenceProxy.ISubscribeParticipantVideoListener listener) {
        // Always sent as WebRTC, since video exists only there.
        m_pgiConferenceProxy.subscribeParticipantVideo(conference.getId(), true, participant.getId(), listener);
    }

    /** The video of a participant stops with the next snapshot of the conference; nothing to send. */
    public void unsubscribeToVideo(PgiConference conference, PgiConferenceParticipant participant) {
        RBLog.info(LOG_TAG, "unsubscribeToVideo");
    }

    public void toggleMuteStateParticipant(Room room, PgiConferenceParticipant participant, IPgiConferenceProxy.IToggleMuteStateParticipantListener listener) {
        PgiConference conference = room.getPgiConference();
        // Sends the opposite of the participant's last known state: a muted participant produces a
        // request to unmute. The room must have a conference attached, because nothing here checks
        // for one.
        m_pgiConferenceProxy.muteParticipant(conference.getId(), conference.isWebRtc(), participant.getId(), !participant.isMuted(), listener);
    }

    public void muteAllParticipants(Room room, boolean muteAll, IPgiConferenceProxy.IToggleMuteStateParticipantListener listener) {
        PgiConference conference = room.getPgiConference();
        // The room must have a conference attached; muteAll gives the target state for everyone.
        m_pgiConferenceProxy.muteAllParticipant(conference.getId(), conference.isWebRtc(), muteAll, listener);
    }

    public void hangUpParticipant(Room room, PgiConferenceParticipant participant, IPgiConferenceProxy.IHangUpParticipantListener listener) {
        PgiConference conference = room.getPgiConference();
        // The room must have a conference attached; its media type decides the WebRTC flag.
        m_pgiConferenceProxy.hangUpParticipant(conference.getId(), conference.isWebRtc(), participant.getId(), listener);
    }

    /** Ends the user's own share in the room's conference. */
    public void hangUpSharingParticipant(Room room, IPgiConferenceProxy.IHangUpParticipantListener listener) {
        // Finds the user's entry by comparing their IM jid with each participant's jid without
        // regard to case. Participants with a null jid never match, and only the first match is
        // hung up.
        String userJid = m_contactCacheMgr.getUser().getImJabberId();
        for (PgiConferenceParticipant participant : room.getPgiConference() == null ? new ArrayList<PgiConferenceParticipant>()
                : room.getPgiConference().getParticipants())
            if (userJid.equalsIgnoreCase(participant.getJid())) {
                hangUpParticipant(room, participant, listener);
                return;
            }
        // Reached when the room has no conference or the user is not among its participants.
        if (listener != null)
            listener.onHangUpParticipantFailed(ConferenceError.UNKNOWN);
    }

    public void startRecording(Room room, IPgiConferenceProxy.IStartRecordListener listener) {
        // The room must have a conference attached; stopRecording has the same precondition.
        m_pgiConferenceProxy.startRecording(room.getPgiConference().getId(), listener);
    }

    public void stopRecording(Room room, IPgiConferenceProxy.IStopRecordListener listener) {
        m_pgiConferenceProxy.stopRecording(room.getPgiConference().getId(), listener);
    }

    //endregion
}
