/*
 * Checks sign-in and sign-out against a real XMPP server started by a script, with the REST
 * authentication answered by a small JDK HttpServer on a free port. The class setup runs once: it
 * starts the server, registers a fresh XMPP account and makes the login endpoint return that
 * account's jid and password, so the SDK's sign-in goes from the REST login on to an XMPP
 * connection. Each test starts the SDK and then signs in with either the right password or a wrong
 * one.
 */
package com.torvitec.rainbowsdk;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.torvitec.listener.SigninResponseListener;
import com.torvitec.listener.SignoutResponseListener;
import com.torvitec.listener.StartResponseListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in against prosody on loopback (build/prosody/start.sh) with an account made by register.sh;
 * the REST login that hands out that account is answered here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionTest {
    private static final String LOGIN = "budi@contoh.id";
    private static final String PASSWORD = "rahasia-1";
    /**
     * The timestamp suffix gives each run a new XMPP account name, so registering does not collide
     * with an account left by an earlier run.
     */
    private static final String XMPP_USER = "budi" + System.currentTimeMillis();
    private static String s_host;

    @BeforeClass
    public static void startServers() throws Exception {
        // Both scripts must exit with 0; a non-zero exit fails the whole class before any test
        // runs.
        assertEquals(0, new ProcessBuilder("build/prosody/start.sh").inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder("build/prosody/register.sh", XMPP_USER, "xmpp-pass").inheritIO().start().waitFor());
        // PROSODY_HOST overrides the loopback address, and the same host also serves the login
        // endpoint.
        String host = System.getenv("PROSODY_HOST") == null ? "127.0.0.1" : System.getenv("PROSODY_HOST");
        // Port 0 lets the system pick a free port, which is read back below into s_host; a backlog
        // of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        server.createContext("/api/rainbow/authentication/v1.0/", exchange -> {
            // Every path under the prefix is answered: a path ending in /logout gets an empty
            // object with 200 whatever the credentials, and any other path is treated as a login
            // and checked against the Basic header.
            boolean logout = exchange.getRequestURI().getPath().endsWith("/logout");
            // okhttp's Credentials.basic builds the Basic Authorization value expected from the
            // SDK; any other value, including a missing header, counts as wrong.
            boolean valid = Credentials.basic(LOGIN, PASSWORD).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            String body = logout ? "{}" : valid ? "{\"token\":\"t-1\",\"loggedInUser\":{\"id\":\"u-1\",\"loginEmail\":\"" + LOGIN
                    + "\",\"jid_im\":\"" + XMPP_USER + "@localhost\",\"jid_password\":\"xmpp-pass\",\"companyId\":\"c-1\"}}"
                    : "{\"errorMsg\":\"Unauthorized\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The status follows the body: 200 for a logout or valid credentials, otherwise 401
            // with an error message, which the wrong-password test expects to map to
            // CONNECTION_WRONG_LOGIN_OR_PWD.
            exchange.sendResponseHeaders(logout || valid ? 200 : 401, bytes.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // s_host is the base URL passed to signin, so the SDK's REST calls go to this handler.
        s_host = "http://" + host + ":" + server.getAddress().getPort();
    }

    /**
     * Initialises the singleton SDK on the Robolectric application and waits up to ten seconds for
     * start, which must finish before signin.
     */
    private static RainbowSdk startedSdk() throws Exception {
        RainbowSdk sdk = RainbowSdk.instance();
        sdk.initialize(RuntimeEnvironment.getApplication());
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        sdk.connection().start(new StartResponseListener() {
            @Override
            public void onStartSucceeded() {
                started.complete(true);
            }

            @Override
            public void onRequestFailed(RainbowSdk.ErrorCode errorCode, String message) {
                started.complete(false);
            }
        });
        assertTrue(started.get(10, TimeUnit.SECONDS));
        return sdk;
    }

    /** Completes with null on success, else with the error code. */
    private static RainbowSdk.ErrorCode signin(RainbowSdk sdk, String password) throws Exception {
        CompletableFuture<RainbowSdk.ErrorCode> done = new CompletableFuture<>();
        sdk.connection().signin(LOGIN, password, s_host, new SigninResponseListener() {
            @Override
            public void onSigninSucceeded() {
                done.complete(null);
            }

            @Override
            public void onRequestFailed(RainbowSdk.ErrorCode errorCode, String message) {
                done.complete(errorCode);
            }
        });
        // Thirty seconds, longer than the other waits, covers the REST login followed by the XMPP
        // connection.
        return done.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void signinConnectsOverXmppAndSignoutDisconnects() throws Exception {
        RainbowSdk sdk = startedSdk();

        assertEquals(null, signin(sdk, PASSWORD));
        assertTrue(sdk.connection().isConnected());
        // The connected user's jid and company come from the login response written by the handler
        // above.
        assertEquals(XMPP_USER + "@localhost", sdk.myProfile().getConnectedUser().getImJabberId());
        assertEquals("c-1", sdk.myProfile().getConnectedUser().getCompanyId());

        CompletableFuture<Boolean> signedOut = new CompletableFuture<>();
        sdk.connection().signout(new SignoutResponseListener() {
            @Override
            public void onSignoutSucceeded() {
                signedOut.complete(true);
            }
        });
        assertTrue(signedOut.get(30, TimeUnit.SECONDS));
        assertFalse(sdk.connection().isConnected());
    }

    @Test
    public void wrongPasswordGetsWrongLoginErrorCode() throws Exception {
        RainbowSdk sdk = startedSdk();

        // The 401 from the handler maps to the wrong-login error, and no connection is left open.
        assertEquals(RainbowSdk.ErrorCode.CONNECTION_WRONG_LOGIN_OR_PWD, signin(sdk, "salah"));
        assertFalse(sdk.connection().isConnected());
    }
}
