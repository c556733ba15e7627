package com.torvitec.infra.proxy.users;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserProxy implements IUserProxy {
    private final IRESTAsyncRequest m_restAsyncRequest;
    private IContactCacheMgr m_contactCacheMgr;

    public UserProxy(IRESTAsyncRequest restAsyncRequest) {
        m_restAsyncRequest = restAsyncRequest;
    }

    public void setContactCacheMgr(IContactCacheMgr contactCacheMgr) {
        m_contactCacheMgr = contactCacheMgr;
    }

    @Override
    public void getUserData(String userId, final IGetUserDataListener listener) {
        String url;
        try {
            url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl()
                    + "/api/rainbow/enduser/v1.0/users/" + URLEncoder.encode(userId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            listener.onFailure(new RainbowServiceException(e));
            return;
        }
        m_restAsyncRequest.sendGetRequest(url, result -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResult().getResponse());
                listener.onSuccess(m_contactCacheMgr.createContactIfNotExistOrUpdate(json.optJSONObject("data") != null ? json.getJSONObject("data") : json));
            } catch (Exception e) {
                listener.onFailure(new RainbowServiceException(e));
            }
        });
    }
}
