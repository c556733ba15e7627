/*
 * Declares the contract for querying a user account's capabilities: boolean permission checks,
 * numeric limits, account type, offers, features and a file-sharing quota. Callers can register
 * listeners to learn when features change.
 */
package com.torvitec.infra.capabilities;

import com.torvitec.infra.contact.Profile;
import com.torvitec.infra.proxy.profile.Feature;
import com.torvitec.infra.proxy.profile.IProfileProxy;

import java.util.List;

public interface ICapabilities {
    /**
     * Registered listeners receive onFeaturesChanged callbacks.
     */
    void registerCapabilitiesListener(ICapabilitiesListener iCapabilitiesListener);

    void unregisterCapabilitiesListener(ICapabilitiesListener iCapabilitiesListener);

    String getAccountType();

    boolean isAzureSearchAllowed();

    boolean isConferenceDialOutAllowed();

    boolean isTelephonyVoicemailAllowed();

    boolean isTelephonyTransferCallAllowed();

    boolean isTelephonyCallForwardAllowed();

    boolean isTelephonySecondCallAllowed();

    boolean isUseAndroidTvAllowed();

    boolean isConferenceParticipantAllowed();

    boolean isChannelActivated();

    boolean isConferenceAllowed();

    boolean isConferenceRecordingAllowed();

    boolean isGuestInvitationAllowed();

    boolean isPbxPhoneBookAllowed();

    boolean isTelephonyNomadicAllowed();

    boolean isWebRtcAllowed();

    boolean isVideoWebRtcAllowed();

    boolean isWebRtcConferenceAllowed();

    boolean isCanCreateChannel();

    boolean isTelephonyConferenceCallAllowed();

    int getMaxFavoritesCount();

    boolean isWebRtcParticipantConferenceAllowed();

    boolean isSearchByTagAllowed();

    boolean isShareLocationAllowed();

    int getMaxBubbleParticipants();

    int getMaxConferenceParticipants();

    int getMaxWebRtcParticipants();

    /**
     * Profiles are supplied from outside through this setter, alongside the getters.
     */
    void setProfiles(List<Profile> profiles);

    List<Feature> getFeatures();

    boolean isCanPromoteMemberInBubble();

    void setAccountType(String accountType);

    List<String> getOffers();

    int getFileSharingQuota();

    boolean isMediaPillarAllowed();

    /**
     * Returns void, so the call itself hands nothing back to the caller.
     */
    void getUserProfiles(String userId);

    /**
     * Feature results come back through the given listener, not through a return value.
     */
    void getUserFeatures(String userId, IProfileProxy.IGetFeatureListener listener);

    public interface ICapabilitiesListener {
        /**
         * Takes no arguments, so a listener has to call the getters again to see the new values.
         */
        void onFeaturesChanged();
    }

}
