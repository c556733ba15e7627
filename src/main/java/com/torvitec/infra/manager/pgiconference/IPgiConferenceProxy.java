/*
 * Declares the asynchronous conference operations that RoomMgr drives. Every method returns
 * nothing and reports its outcome only through the listener passed in, one success callback and
 * one failure callback per listener type. Live-control failures carry a ConferenceError, while
 * lookup and provisioning failures carry a service exception or no cause at all. Most live-control
 * calls take an isWebRTC flag, which RoomMgr derives from the conference's media type, so the
 * conference must be known before they are called. A conference that is not running is started
 * before anyone joins it, in the order RoomMgr.startAndJoin follows.
 */
package com.torvitec.infra.manager.pgiconference;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.pgiconference.ConferenceError;

import java.util.List;

/**
 * REST services of the conferences: provisioning (/api/rainbow/confprovisioning/v1.0) and live
 * control (/api/rainbow/conference/v1.0).
 */
public interface IPgiConferenceProxy {
    /**
     * Receives all of a user's conferences in one list; a failure gives no cause.
     */
    interface IGetAllConferencesListener {
        void onGetAllConfSuccess(List<PgiConference> conferences);

        void onGetAllConfFailed();
    }

    interface IGetConferenceListener {
        void onGetConferenceSuccess(PgiConference conference);

        void onGetConferenceFailed();
    }

    /**
     * Answers retrieveConferenceUser with every conference that matched the searched value.
     */
    interface IRetrieveConferenceUserListener {
        void onRetrieveSuccess(List<PgiConference> conferences);

        void onRetrieveFailed();
    }

    /**
     * On success the created conference carries the id that RoomMgr then associates with the room.
     */
    interface ICreateConferenceListener {
        void onCreateSuccess(PgiConference conference);

        void onCreateFailed(ConferenceError error);
    }

    interface IStartAudioConfListener {
        void onStartAudioConfSuccess();

        void onStartAudioConfFailed(ConferenceError error);
    }

    interface IStopAudioConfListener {
        void onStopAudioConfSuccess();

        void onStopAudioConfFailed(ConferenceError error);
    }

    /**
     * The snapshot is a PgiConference whose active flag and participants PgiConference.update can
     * copy onto a conference already held.
     */
    interface IGetConferenceSnapshotListener {
        void onGetConferenceSnapshotSuccess(PgiConference snapshot);

        void onGetConferenceSnapshotFailed(RainbowServiceException exception);
    }

    interface IJoinAudioCallListener {
        /** jingleJid: the conference's Jingle peer for a WebRTC join, else null. */
        void onJoinAudioCallSuccess(String jingleJid);

        void onJoinAudioCallFailed(ConferenceError error);
    }

    /**
     * Serves both the single-participant mute and the mute-all call.
     */
    interface IToggleMuteStateParticipantListener {
        void onToggleMuteStateParticipantSuccess();

        void onToggleMuteStateParticipantFailed(ConferenceError error);
    }

    interface IHangUpParticipantListener {
        void onHangUpParticipantSuccess();

        void onHangUpParticipantFailed(ConferenceError error);
    }

    interface IStartRecordListener {
        void onStartRecordSuccess();

        void onStartRecordFailed(ConferenceError error);
    }

    interface IStopRecordListener {
        void onStopRecordSuccess();

        void onStopRecordFailed(ConferenceError error);
    }

    /**
     * Its onSuccess() has the same signature as ISubscribeParticipantVideoListener.onSuccess(), so
     * a single class implementing both would get one method for the two events and could not tell
     * them apart.
     */
    interface IDeleteConferenceListener {
        void onSuccess();

        void onFailed(RainbowServiceException exception);
    }

    /**
     * Its success gives the conference as the server returns it after the change, and RoomMgr
     * stores that object on the room in place of the old one.
     */
    interface IUpdateConferenceListener {
        void onSuccess(PgiConference conference);

        void onFailed();
    }

    interface ISubscribeParticipantVideoListener {
        void onSuccess();

        void onFailed(ConferenceError error);
    }

    /**
     * Delivers the bridge's dial-in numbers as two lists, phoneNumbers and shortList.
     */
    interface IgetPGIDialInPhoneNumbers {
        void onSuccess(List<PgiBridgePhoneNumber> phoneNumbers, List<PgiBridgePhoneNumber> shortList);

        void onFailed(RainbowServiceException exception);
    }

    /**
     * Lists conferences by the user's id, not by room.
     */
    void getAllMyConferences(String rainbowUserId, IGetAllConferencesListener listener);

    void retrieveConference(String conferenceId, IGetConferenceListener listener);

    void retrieveConferenceUser(String participant, String searchedValue, IRetrieveConferenceUserListener listener);

    /**
     * Dates travel as strings; RoomMgr builds them with DateTimeUtil.getStringStampFromDate and
     * passes the device's default time-zone id, for example "Europe/Paris".
     */
    void createConference(String conferenceUserId, String conferenceName, String startDate, String endDate, String timeZone, ICreateConferenceListener listener);

    /**
     * Takes both the conference id and the jid of the room the conference belongs to.
     */
    void startAudioConference(String conferenceId, String roomJid, boolean isWebRTC, IStartAudioConfListener listener);

    void stopAudioConference(String conferenceId, String roomJid, boolean isWebRTC, IStopAudioConfListener listener);

    /**
     * Reads the conference's current running state and participant list.
     */
    void getConferenceSnapshot(String confId, boolean isWebRTC, IGetConferenceSnapshotListener listener);

    /**
     * rainbowId holds the id to join with: RoomMgr passes a callback phone number when isWebRTC is
     * false and the connected user's corporate id when it is true.
     */
    void joinCallConference(String conferenceId, boolean isWebRTC, boolean isModerator, String rainbowId, IJoinAudioCallListener listener);

    /**
     * mute is the target state, not a toggle; RoomMgr sends the opposite of the participant's last
     * known state.
     */
    void muteParticipant(String conferenceId, boolean isWebRTC, String participantID, boolean mute, IToggleMuteStateParticipantListener listener);

    /**
     * Applies one mute state to every participant at once.
     */
    void muteAllParticipant(String conferenceId, boolean isWebRTC, boolean mute, IToggleMuteStateParticipantListener listener);

    void hangUpParticipant(String conferenceId, boolean isWebRTC, String participantID, IHangUpParticipantListener listener);

    void startRecording(String conferenceId, IStartRecordListener listener);

    void stopRecording(String conferenceId, IStopRecordListener listener);

    void deleteConference(String conferenceId, IDeleteConferenceListener listener);

    /**
     * resetPassword is an explicit choice on each update; RoomMgr always passes false.
     */
    void updateConference(String confId, String startDate, String endDate, String timeZone, boolean resetPassword, IUpdateConferenceListener listener);

    /**
     * RoomMgr always passes isWebRTC as true here.
     */
    void subscribeParticipantVideo(String conferenceId, boolean isWebRTC, String participantID, ISubscribeParticipantVideoListener listener);

    void getPgiDialInPhoneNumbers(IgetPGIDialInPhoneNumbers listener);
}
