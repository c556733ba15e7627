/*
 * Keeps the server URL and user id in volatile fields, so values set at sign-in on one thread are
 * seen by the others. The CDN and the API share one URL. The nomadic number is looked up in the
 * connected user's directory entry on every call.
 */
package com.torvitec.infra.application;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.PhoneNumber;

/**
 * Session data. The server URLs come from the host given at sign-in: a bare host name means HTTPS,
 * a host given with its scheme ("http://127.0.0.1:8080") is taken as it is.
 */
public class ApplicationData implements IApplicationData {
    private volatile String m_serverUrl;
    private volatile String m_userId;

    public void setHost(String host) {
        String url = host.contains("://") ? host : "https://" + host;
        m_serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @Override
    public String getServerUrl() {
        // Null until setHost has been called.
        return m_serverUrl;
    }

    /** Avatars and banners come from the same server. */
    @Override
    public String getServerUrlForCDN() {
        return m_serverUrl;
    }

    @Override
    public boolean isPrivateLogEnable() {
        // Private logging is always off.
        return false;
    }

    @Override
    public String getUserId() {
        return m_userId;
    }

    /** The user's mobile number in the directory. */
    @Override
    public String getNomadicNumber() {
        // Null when no user is signed in. RainbowContext must already be initialized, or
        // getInfrastructure() returns null.
        Contact user = RainbowContext.getInfrastructure().getConnectedUser();
        if (user == null)
            return null;
        // The first MOBILE number in list order wins, returned in its normalized form.
        // getDirectoryContact builds an entry if the user has none.
        for (PhoneNumber phoneNumber : user.getDirectoryContact().getPhoneNumbers())
            if (phoneNumber.getType() == PhoneNumber.PhoneNumberType.MOBILE)
                return phoneNumber.getNormalizedNumber();
        return null;
    }

    /** The app has no setting to ignore VoIP calls: they always ring. */
    @Override
    public boolean areVoipCallsIgnored() {
        return false;
    }

    @Override
    public void setUserId(String userId) {
        m_userId = userId;
    }
}
