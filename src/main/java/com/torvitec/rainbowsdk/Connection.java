/*
 * Runs the SDK's session lifecycle on one single-thread executor. start checks initialization
 * there. signin posts the REST login and, once it succeeds, queues the XMPP connection and the
 * manager setup on the same worker. signout tears those pieces down on the worker before closing
 * the REST session. Because these tasks share one thread, they run one at a time in the order they
 * were queued, so a signout queued after a signin's XMPP step waits for that step to finish.
 */
package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.Infrastructure;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.authentication.AuthenticationResponse;
import com.torvitec.infra.proxy.authentication.IAuthentication;
import com.torvitec.infra.xmpp.XmppConnection;
import com.torvitec.listener.SigninResponseListener;
import com.torvitec.listener.SignoutResponseListener;
import com.torvitec.listener.StartResponseListener;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Facade for the session: start the SDK, sign in (REST login, then XMPP), sign out. Listeners are
 * called on the SDK's worker thread.
 */
public class Connection {
    /**
     * One thread: the start, XMPP-connect and signout tasks never overlap and run in the order
     * they were queued.
     */
    private final ExecutorService m_worker = Executors.newSingleThreadExecutor();

    public void start(final StartResponseListener listener) {
        m_worker.execute(() -> {
            // Checked when the task runs, not when start is called, so an initialize that
            // completes before the worker reaches this task still counts.
            if (!RainbowSdk.instance().isInitialized())
                listener.onRequestFailed(RainbowSdk.ErrorCode.SDK_NOT_INITIALIZED, "SDK not initialized");
            else
                listener.onStartSucceeded();
        });
    }

    /**
     * Logs in to the REST server at the host, then opens the XMPP session of the account the login hands out.
     */
    public void signin(String login, String password, String host, final SigninResponseListener listener) {
        final Infrastructure infrastructure = RainbowContext.getInfrastructure();
        RainbowContext.getPlatformServices().getApplicationData().setHost(host);
        infrastructure.getAuthentication().authenticate(login, password, new IAuthentication.IAuthenticationListener() {
            @Override
            public void onSuccess(final AuthenticationResponse response) {
                // Moved onto the worker so the XMPP connection and the setup after it run in order
                // with the start and signout tasks.
                m_worker.execute(() -> connectXmpp(infrastructure, response, listener));
            }

            @Override
            public void onFailure(RainbowServiceException exception) {
                // An HTTP 401 means the credentials were refused; any other status, for example
                // 500, is reported as a generic connection error.
                RainbowSdk.ErrorCode code = exception.getStatusCode() == 401
                        ? RainbowSdk.ErrorCode.CONNECTION_WRONG_LOGIN_OR_PWD : RainbowSdk.ErrorCode.CONNECTION_ERROR;
                listener.onRequestFailed(code, exception.getMessage());
            }
        });
    }

    private static void connectXmpp(Infrastructure infrastructure, AuthenticationResponse response, SigninResponseListener listener) {
        String serverUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        // Only the host part of the stored server URL is used; a URL with scheme, host and path
        // gives just the host.
        XmppConnection xmpp = new XmppConnection(URI.create(serverUrl).getHost(),
                response.getUser().getImJabberId(), response.getJidPassword());
        try {
            xmpp.connectAndLogin();
        } catch (Exception e) {
            // Disconnects even on failure so a partly opened connection is not left behind;
            // nothing about the user is stored in the infrastructure on this path.
            xmpp.disconnect();
            listener.onRequestFailed(RainbowSdk.ErrorCode.CONNECTION_ERROR, e.getMessage());
            return;
        }
        // Reached only after the XMPP login succeeded, so this path never stores a user without a
        // logged-in XMPP session; the connection is stored before the managers are started.
        infrastructure.setConnectedUser(response.getUser());
        RainbowContext.getPlatformServices().getApplicationData().setUserId(response.getUser().getCorporateId());
        infrastructure.getCapabilities().getUserFeatures(response.getUser().getCorporateId(), null);
        infrastructure.setXmppConnection(xmpp);
        xmpp.startManagers(infrastructure.getContactCacheMgr(), infrastructure.getUserProxy(), infrastructure.getRoomMgr());
        infrastructure.getTelephonyMgr().start(xmpp.getConnection());
        infrastructure.getRoomMgr().refreshAllRooms(false, null);
        infrastructure.getChannelMgr().setObserver(xmpp);
        infrastructure.getGroupMgr().setObserver(xmpp);
        infrastructure.getChannelMgr().refreshChannelsList();
        // Reported only after every manager has been started and the room and channel refreshes
        // have been requested.
        listener.onSigninSucceeded();
    }

    /**
     * Closes the XMPP session and the REST one.
     */
    public void signout(final SignoutResponseListener listener) {
        final Infrastructure infrastructure = RainbowContext.getInfrastructure();
        m_worker.execute(() -> {
            // Read inside the task so that a connection stored by a signin queued earlier is seen
            // here.
            XmppConnection xmpp = infrastructure.getXmppConnection();
            infrastructure.getChannelMgr().removeObserver(xmpp);
            infrastructure.getGroupMgr().removeObserver(xmpp);
            infrastructure.getTelephonyMgr().stop();
            // Null when no XMPP session was stored, for example a signout without a signin before
            // it.
            if (xmpp != null)
                xmpp.disconnect();
            infrastructure.setXmppConnection(null);
            infrastructure.setConnectedUser(null);
            // the rooms are the user's: the next session reads its own (the managers live as long as the process)
            infrastructure.getRoomMgr().getAllRooms().clear();
            // With no REST session there is nothing to close on the server, so success is reported
            // right away.
            if (!infrastructure.isRestConnected()) {
                listener.onSignoutSucceeded();
                return;
            }
            infrastructure.getAuthentication().disconnectOfRainbowServer(new IAuthentication.IDisconnectionListener() {
                @Override
                public void onSuccess() {
                    listener.onSignoutSucceeded();
                }

                @Override
                public void onFailure() {
                    // A failure to close the REST session is still reported as success, because
                    // the local session has already been torn down.
                    listener.onSignoutSucceeded();
                }
            });
        });
    }

    public boolean isConnected() {
        // Returns false when no infrastructure exists yet.
        if (RainbowContext.getInfrastructure() == null)
            return false;
        XmppConnection xmpp = RainbowContext.getInfrastructure().getXmppConnection();
        return xmpp != null && xmpp.isConnected();
    }
}
