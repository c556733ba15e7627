/*
 * Declares the room (bubble) requests together with one listener type for each, so every operation
 * reports its result through its own callback pair. Listeners differ in what they return: some
 * give back the updated Room or RoomParticipant, some echo a room id or jid, and several failure
 * callbacks carry no cause. Paged reads take offset and limit, and room creation failures are
 * classified by RoomCreationError.
 */
package com.torvitec.infra.proxy.room;

import android.graphics.Bitmap;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.manager.room.RoomParticipant;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * REST services of the rooms (bubbles): /api/rainbow/enduser/v1.0/rooms.
 */
public interface IRoomProxy {

    /**
     * RESPONSE_PARSING_FAILURE is a creation whose answer could not be read; UNKNOWN is any
     * failure not classified by another value.
     */
    enum RoomCreationError {
        BAD_PARAMETER_VALUE, MAX_BUBBLE_COUNT_REACHED, RESPONSE_PARSING_FAILURE, UNKNOWN
    }

    interface IRoomCreationListener {
        void onCreationSuccess(Room room);

        void onCreationFailed(RoomCreationError error);
    }

    interface IDeleteRoomListener {
        void onRoomDeletedSuccess();

        void onRoomDeletedFailed();
    }

    interface IDeleteParticipantListener {
        /**
         * Success repeats the room id and jid, so one listener can tell several removals apart.
         */
        void onDeleteParticipantSuccess(String roomId, String contactJid);

        void onDeleteParticipantFailure();
    }

    interface IAddParticipantsListener {
        void onAddParticipantsSuccess();

        /**
         * Failure is reported for a single contact, so one addParticipantsToRoom call may fail for
         * some contacts and not for others.
         */
        void onAddParticipantFailed(Contact contact);

        /** The room holds as many participants as the server allows. */
        void onMaxParticipantsReached();
    }

    interface IAssociateConfListener {
        void onAssociateConfSuccess();

        void onAssociateConfFailed();
    }

    interface IDissociateConfListener {
        void onDissociateConfSuccess();

        void onDissociateConfFailed();
    }

    interface IGetRoomDataListener {
        void onGetRoomDataSuccess(Room room);

        /**
         * The room id comes with the error, so one listener can serve reads of several rooms.
         */
        void onGetRoomDataFailure(RainbowServiceException exception, String roomId);
    }

    interface IGetAllRoomDataListener {
        void onGetAllRoomsSuccess(List<Room> rooms);

        void onGetAllRoomsFailed();
    }

    interface IChangeRoomDataListener {
        void onChangeRoomDataSuccess(Room room);

        void onChangeRoomDataFailed(String roomId);
    }

    /** Meeting (scheduled conference) changes of a room. */
    interface IChangeMeetingDataListener {
        void onChangeMeetingDataSuccess(Room room);

        void onChangeMeetingDataFailed(String roomId);
    }

    interface IChangeUserRoomDataListener {
        /**
         * Success returns the participant with its new state.
         */
        void onChangeUserRoomDataSuccess(RoomParticipant participant);

        void onChangeUserRoomDataFailed();
    }

    interface IInviteToJoinConference {
        void onSuccess();

        void onFailure();
    }

    interface IInviteToJoinRoom {
        void onSuccess();

        void onFailure();
    }

    interface IJoinRoomByOpenInvite {
        void onSuccess(String roomId);

        void onFailure();
    }

    interface IUpdateCustomDataListener {
        void onUpdateCustomDataSuccess(Room room);

        void onUpdateCustomDataFailed(String roomId);
    }

    interface IRoomAvatarListener {
        void onAvatarSuccess(Bitmap bitmap);

        void onAvatarFailure(RainbowServiceException exception);
    }

    interface IGetActiveUserFromRoomListener {
        void onGetActiveUserFromRoomSuccess(ArrayItemList<RoomParticipant> participants);

        void onGetActiveUserFromRoomFailed(RainbowServiceException exception);
    }

    interface IGetUserRoomDataListener {
        /**
         * Only the status string is returned, even though GetUserRoomDataResponse parses a full
         * RoomParticipant.
         */
        void onGetUserRoomDataListenerSuccess(String status);

        void onGetUserRoomDataListenerFailed(RainbowServiceException exception);
    }

    /**
     * The conference media type is chosen at creation, next to the visibility, history and
     * silent-push flags.
     */
    void createRoom(String name, String topic, boolean isPublic, boolean isHistoryEnabled, boolean pushNotificationSilentMode,
                    PgiConference.MediaType mediaType, IRoomCreationListener listener);

    void deleteRoom(String id, IDeleteRoomListener listener);

    void deleteParticipant(String roomId, String contactJid, IDeleteParticipantListener listener);

    /**
     * Every contact in the list gets the same moderator and write rights.
     */
    void addParticipantsToRoom(Room room, List<Contact> contactList, boolean moderator, boolean canWriteInRoom, IAddParticipantsListener listener);

    void associateConfToRoom(Room room, String jitsiUser, IAssociateConfListener listener);

    void dissociateConfToRoom(Room room, String jitsiUser, IDissociateConfListener listener);

    void getRoomData(String roomId, IGetRoomDataListener listener);

    /**
     * Paged: offset and limit select a slice of the rooms matching searchString.
     */
    void getAllRoomData(String searchString, int offset, int limit, IGetAllRoomDataListener listener);

    void changeRoomData(String roomId, String roomName, String roomTopic, boolean isPublic, String roomOwnerId, IChangeRoomDataListener listener);

    /**
     * The privilege and status strings use the values GetRoomDataResponse reads, where a missing
     * privilege defaults to "user".
     */
    void changeUserRoomData(String roomId, String jid, String privilege, String status, IChangeUserRoomDataListener listener);

    /**
     * Two separate e-mail lists are given; both are tied to the room and the conference id.
     */
    void inviteUserToJoinConference(String roomId, String confId, List<String> userToInviteForPSTNEmails,
                                    List<String> userToInviteForPSTNEmailsToCall, IInviteToJoinConference resultListener);

    void updateCustomData(Room room, JSONObject customData, IUpdateCustomDataListener updateCustomDataListener);

    void getRoomAvatar(String roomId, String lastHash, int size, IRoomAvatarListener avatarListener);

    /**
     * Both upload overloads report through the same IRoomAvatarListener used by getRoomAvatar.
     */
    void uploadRoomAvatar(String roomId, File avatar, IRoomAvatarListener avatarListener);

    void uploadRoomAvatar(String roomId, Bitmap bitmap, IRoomAvatarListener avatarListener);

    /**
     * Paged like getAllRoomData; the answer is parsed by GetActiveUsersFromRoomResponse.
     */
    void getActiveUsersFromRoom(String roomId, int offset, int limit, IGetActiveUserFromRoomListener listener);

    void getUserRoomData(String roomId, String userId, IGetUserRoomDataListener listener);

    void inviteGuestsToRoomForChat(String roomId, String confId, List<String> guests, IInviteToJoinRoom listener);

    /**
     * Uses the same IInviteToJoinRoom listener as the invitation it cancels.
     */
    void cancelInvitationGuestsToRoomForChat(String roomId, String confId, List<String> guests, IInviteToJoinRoom listener);

    /**
     * On success the listener receives the id of the room that was joined.
     */
    void joinRoomByOpenInviteId(String openInviteId, IJoinRoomByOpenInvite listener);
}
