/*
 * Answers every feature question from the last feature list the profiles service returned, looking
 * features up by unique reference. getUserFeatures swaps in a whole new list and only then
 * notifies listeners, so a reader sees the old list or the new one and never a half-filled one.
 * getUserProfiles likewise swaps the profile list that the offer names come from. Until the first
 * successful load both lists are empty, so every allowed check is false and every limit is its
 * default. The account type is a separate value set from outside.
 */
package com.torvitec.infra.capabilities;

import com.torvitec.infra.contact.Profile;
import com.torvitec.infra.proxy.profile.Feature;
import com.torvitec.infra.proxy.profile.IProfileProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account's capabilities: the features its profiles grant, as the profiles service lists them
 * (each by its reference, on or off, with a limit for the counted ones). A feature the server did
 * not list is off; a limit it did not give is the default one.
 */
public class Capabilities implements ICapabilities {
    /**
     * These defaults apply when a counted feature is missing or carries a negative limit.
     */
    private static final int DEFAULT_MAX_FAVORITES = 20;
    private static final int DEFAULT_MAX_BUBBLE_PARTICIPANTS = 100;
    private static final int DEFAULT_MAX_CONFERENCE_PARTICIPANTS = 20;
    private static final int DEFAULT_MAX_WEBRTC_PARTICIPANTS = 4;

    private final IProfileProxy m_profileProxy;
    /**
     * Copy-on-write, so a listener can register or unregister from inside onFeaturesChanged
     * without disturbing the loop that is notifying.
     */
    private final List<ICapabilitiesListener> m_listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile and only ever replaced by this class, never changed in place, so each lookup
     * iterates a stable snapshot.
     */
    private volatile List<Feature> m_features = new ArrayList<>();
    private volatile List<Profile> m_profiles = new ArrayList<>();
    private volatile String m_accountType;

    public Capabilities(IProfileProxy profileProxy) {
        m_profileProxy = profileProxy;
    }

    @Override
    public void registerCapabilitiesListener(ICapabilitiesListener listener) {
        // A duplicate registration is ignored, so each listener hears a change once.
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    @Override
    public void unregisterCapabilitiesListener(ICapabilitiesListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Linear search: if the server lists a reference twice, the first match wins, and the result
     * is null when nothing matches.
     */
    private Feature feature(String uniqueRef) {
        for (Feature feature : m_features)
            if (uniqueRef.equals(feature.getUniqueRef()))
                return feature;
        return null;
    }

    private boolean isOn(String uniqueRef) {
        Feature feature = feature(uniqueRef);
        // An absent feature counts as off, the same as one listed with enabled false.
        return feature != null && feature.isEnabled();
    }

    private int limit(String uniqueRef, int byDefault) {
        Feature feature = feature(uniqueRef);
        // Worked: FAVORITES_MAX listed with 50 gives 50, while a limit of -1 or no listing gives
        // 20. A limit of 0 stays 0. The enabled flag is not consulted for limits.
        return feature != null && feature.getLimitMax() >= 0 ? feature.getLimitMax() : byDefault;
    }

    @Override
    public String getAccountType() {
        return m_accountType;
    }

    @Override
    public void setAccountType(String accountType) {
        m_accountType = accountType;
    }

    @Override
    public boolean isAzureSearchAllowed() {
        return isOn("MSO365_DIRECTORY_SEARCH");
    }

    @Override
    public boolean isConferenceDialOutAllowed() {
        return isOn("CONFERENCE_DIAL_OUT");
    }

    @Override
    public boolean isTelephonyVoicemailAllowed() {
        return isOn("TELEPHONY_VOICE_MAIL");
    }

    @Override
    public boolean isTelephonyTransferCallAllowed() {
        return isOn("TELEPHONY_TRANSFER_CALL");
    }

    @Override
    public boolean isTelephonyCallForwardAllowed() {
        return isOn("TELEPHONY_CALL_FORWARD");
    }

    @Override
    public boolean isTelephonySecondCallAllowed() {
        return isOn("TELEPHONY_SECOND_CALL");
    }

    @Override
    public boolean isUseAndroidTvAllowed() {
        return isOn("USE_ANDROID_TV");
    }

    @Override
    public boolean isConferenceParticipantAllowed() {
        return isOn("CONFERENCE_PARTICIPANT_ALLOWED");
    }

    @Override
    public boolean isChannelActivated() {
        return isOn("CHANNEL_ACTIVATED");
    }

    @Override
    public boolean isConferenceAllowed() {
        return isOn("CONFERENCE_ALLOWED");
    }

    @Override
    public boolean isConferenceRecordingAllowed() {
        return isOn("CONFERENCE_RECORDING");
    }

    @Override
    public boolean isGuestInvitationAllowed() {
        return isOn("GUEST_INVITATION");
    }

    @Override
    public boolean isPbxPhoneBookAllowed() {
        return isOn("TELEPHONY_PHONE_BOOK");
    }

    @Override
    public boolean isTelephonyNomadicAllowed() {
        return isOn("TELEPHONY_NOMADIC");
    }

    @Override
    public boolean isWebRtcAllowed() {
        return isOn("WEBRTC_FOR_MOBILE");
    }

    @Override
    public boolean isVideoWebRtcAllowed() {
        return isOn("WEBRTC_FOR_MOBILE_VIDEO");
    }

    @Override
    public boolean isWebRtcConferenceAllowed() {
        return isOn("WEBRTC_CONFERENCE_ALLOWED");
    }

    @Override
    public boolean isCanCreateChannel() {
        return isOn("CHANNEL_CREATE");
    }

    @Override
    public boolean isTelephonyConferenceCallAllowed() {
        return isOn("TELEPHONY_CONFERENCE_CALL");
    }

    @Override
    public int getMaxFavoritesCount() {
        return limit("FAVORITES_MAX", DEFAULT_MAX_FAVORITES);
    }

    @Override
    public boolean isWebRtcParticipantConferenceAllowed() {
        return isOn("WEBRTC_PARTICIPANT_ALLOWED");
    }

    @Override
    public boolean isSearchByTagAllowed() {
        return isOn("SEARCH_BY_TAGS");
    }

    @Override
    public boolean isShareLocationAllowed() {
        return isOn("SHARE_LOCATION");
    }

    @Override
    public int getMaxBubbleParticipants() {
        return limit("BUBBLE_PARTICIPANT_COUNT", DEFAULT_MAX_BUBBLE_PARTICIPANTS);
    }

    @Override
    public int getMaxConferenceParticipants() {
        return limit("CONFERENCE_PARTICIPANT_COUNT", DEFAULT_MAX_CONFERENCE_PARTICIPANTS);
    }

    @Override
    public int getMaxWebRtcParticipants() {
        return limit("WEBRTC_PARTICIPANT_COUNT", DEFAULT_MAX_WEBRTC_PARTICIPANTS);
    }

    @Override
    public void setProfiles(List<Profile> profiles) {
        // Copied, so later changes to the caller's list do not change the offers.
        m_profiles = new ArrayList<>(profiles);
    }

    @Override
    public List<Feature> getFeatures() {
        // Returns the current list object. The next successful load replaces it, so a caller that
        // kept this list keeps the old snapshot.
        return m_features;
    }

    @Override
    public boolean isCanPromoteMemberInBubble() {
        return isOn("BUBBLE_PROMOTE_MEMBER");
    }

    @Override
    public List<String> getOffers() {
        // One entry per profile in profile order, duplicates kept: two profiles with the same
        // offer name give that name twice. The list is empty before any profiles load.
        List<String> offers = new ArrayList<>();
        for (Profile profile : m_profiles)
            offers.add(profile.getOfferName());
        return offers;
    }

    @Override
    public int getFileSharingQuota() {
        // The limit falls back to 1 when FILE_SHARING_QUOTA_GB is absent or negative.
        return limit("FILE_SHARING_QUOTA_GB", 1);
    }

    @Override
    public boolean isMediaPillarAllowed() {
        return isOn("MEDIA_PILLAR");
    }

    @Override
    public void getUserProfiles(String userId) {
        // The result arrives asynchronously through the listener, and until then getOffers answers
        // from the previous profiles.
        m_profileProxy.getUserProfiles(userId, new IProfileProxy.IGetProfileListener() {
            @Override
            public void onGetProfileSuccess(List<Profile> profiles) {
                setProfiles(profiles);
            }

            @Override
            public void onGetProfileFailed() {
                // the offers stay as they were
            }
        });
    }

    /** Loads the features; the listeners hear of the new set, then the given listener. */
    @Override
    public void getUserFeatures(String userId, final IProfileProxy.IGetFeatureListener listener) {
        m_profileProxy.getUserFeatures(userId, new IProfileProxy.IGetFeatureListener() {
            @Override
            public void onGetFeatureSuccess(List<Feature> features) {
                // The copy is published before any listener runs, so every lookup made during
                // onFeaturesChanged already sees the new features.
                m_features = new ArrayList<>(features);
                for (ICapabilitiesListener capabilitiesListener : m_listeners)
                    capabilitiesListener.onFeaturesChanged();
                if (listener != null)
                    listener.onGetFeatureSuccess(features);
            }

            @Override
            public void onGetFeatureFailed() {
                // On failure the previous features stay in force, and registered listeners are not
                // told.
                if (listener != null)
                    listener.onGetFeatureFailed();
            }
        });
    }
}
