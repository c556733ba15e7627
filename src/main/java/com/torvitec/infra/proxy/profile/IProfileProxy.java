/*
 * Two asynchronous reads for a user id, each answered through its own listener.
 */
package com.torvitec.infra.proxy.profile;

import com.torvitec.infra.contact.Profile;

import java.util.List;

/**
 * The user's profiles (subscriptions) and the features they grant.
 */
public interface IProfileProxy {
    void getUserProfiles(String userId, IGetProfileListener listener);

    void getUserFeatures(String userId, IGetFeatureListener listener);

    /**
     * Both failure callbacks carry no cause, unlike most other listeners in these proxies.
     */
    interface IGetProfileListener {
        void onGetProfileSuccess(List<Profile> profiles);

        void onGetProfileFailed();
    }

    interface IGetFeatureListener {
        void onGetFeatureSuccess(List<Feature> features);

        void onGetFeatureFailed();
    }
}
