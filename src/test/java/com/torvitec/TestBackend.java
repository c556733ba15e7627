package com.torvitec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.torvitec.listener.SigninResponseListener;
import com.torvitec.listener.SignoutResponseListener;
import com.torvitec.rainbowsdk.RainbowSdk;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's REST side for tests, on loopback, with state: users (each with a prosody account made by
 * register.sh) and rooms.
 */
public class TestBackend {
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    private final Map<String, String> m_passwords = new ConcurrentHashMap<>();
    private final AtomicInteger m_ids = new AtomicInteger();
    private final HttpServer m_server;
    /** The loopback address of prosody (build/prosody/start.sh), where this server listens too: the SDK's XMPP host is its REST host. */
    private static final String HOST = System.getenv("PROSODY_HOST") == null ? "127.0.0.1" : System.getenv("PROSODY_HOST");

    public TestBackend() throws Exception {
        m_server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        m_server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "{\"errorMsg\":\"" + e + "\"}");
            }
        });
        m_server.start();
    }

    public String host() {
        return "http://" + HOST + ":" + m_server.getAddress().getPort();
    }

    /** A user with its XMPP account on prosody (localhost); returns the user's id. */
    public String addUser(String login, String password, String firstName) throws Exception {
        String xmppUser = firstName.toLowerCase() + System.nanoTime();
        if (new ProcessBuilder("build/prosody/register.sh", xmppUser, "xmpp-" + password).inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("register.sh failed");
        String id = "u" + m_ids.incrementAndGet();
        users.put(id, new JSONObject().put("id", id).put("loginEmail", login).put("firstName", firstName).put("lastName", "Uji")
                .put("jid_im", xmppUser + "@localhost").put("jid_password", "xmpp-" + password).put("companyId", "c-1"));
        m_passwords.put(login, password);
        return id;
    }

    /** Starts prosody, then signs the SDK in as the given login. */
    public void signin(String login, String password) throws Exception {
        if (new ProcessBuilder("build/prosody/start.sh").inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("prosody did not start");
        RainbowSdk sdk = RainbowSdk.instance();
        sdk.initialize(RuntimeEnvironment.getApplication());
        CompletableFuture<String> done = new CompletableFuture<>();
        sdk.connection().signin(login, password, host(), new SigninResponseListener() {
            @Override
            public void onSigninSucceeded() {
                done.complete("ok");
            }

            @Override
            public void onRequestFailed(RainbowSdk.ErrorCode errorCode, String message) {
                done.complete(errorCode + " " + message);
            }
        });
        String result = done.get(30, TimeUnit.SECONDS);
        if (!result.equals("ok"))
            throw new IllegalStateException(result);
    }

    /** The XMPP session of a user, driven by the test as the other person. */
    public XMPPTCPConnection connectXmpp(String userId) throws Exception {
        JSONObject user = users.get(userId);
        String jid = user.getString("jid_im");
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(jid.substring(0, jid.indexOf('@')), user.getString("jid_password"))
                .setServiceName("localhost").setHost(HOST).setPort(5222).setResource("test")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        connection.connect();
        connection.login();
        return connection;
    }

    public static void signout() throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        RainbowSdk.instance().connection().signout(new SignoutResponseListener() {
            @Override
            public void onSignoutSucceeded() {
                done.complete(true);
            }
        });
        done.get(30, TimeUnit.SECONDS);
    }

    private JSONObject userOf(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer t-") ? users.get(auth.substring("Bearer t-".length())) : null;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        String api = path.length > 4 ? path[3] + "/" + path[4] : "";
        if (api.equals("authentication/v1.0")) {
            if (path[5].equals("logout")) {
                reply(exchange, 200, "{}");
                return;
            }
            String[] basic = new String(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("Authorization").substring(6)),
                    StandardCharsets.UTF_8).split(":", 2);
            for (JSONObject user : users.values())
                if (user.getString("loginEmail").equals(basic[0]) && basic[1].equals(m_passwords.get(basic[0]))) {
                    reply(exchange, 200, new JSONObject().put("token", "t-" + user.getString("id")).put("loggedInUser", user).toString());
                    return;
                }
            reply(exchange, 401, "{\"errorMsg\":\"Unauthorized\"}");
            return;
        }
        JSONObject me = userOf(exchange);
        if (me == null) {
            reply(exchange, 401, "{\"errorMsg\":\"Unauthorized\"}");
            return;
        }
        if (api.equals("enduser/v1.0") && path[5].equals("users") && path.length == 7 && path[6].equals("search")) {
            String name = exchange.getRequestURI().getQuery().replaceFirst("^displayName=", "").toLowerCase();
            JSONArray found = new JSONArray();
            for (JSONObject user : users.values())
                if ((user.getString("firstName") + " " + user.getString("lastName")).toLowerCase().contains(name))
                    found.put(user);
            reply(exchange, 200, new JSONObject().put("data", new JSONObject().put("users", found)).toString());
        } else if (api.equals("enduser/v1.0") && path[5].equals("users") && path.length == 8 && path[6].equals("jids")) {
            JSONObject found = null;
            for (JSONObject user : users.values())
                if (user.getString("jid_im").equalsIgnoreCase(path[7]))
                    found = user;
            reply(exchange, found == null ? 404 : 200, found == null ? "{}" : new JSONObject().put("data", found).toString());
        } else if (api.equals("enduser/v1.0") && path[5].equals("users") && path.length == 7) {
            JSONObject user = users.get(path[6]);
            reply(exchange, user == null ? 404 : 200, user == null ? "{}" : new JSONObject().put("data", user).toString());
        } else if (api.equals("enduser/v1.0") && path[5].equals("rooms")) {
            rooms(exchange, method, path, in, me);
        } else
            reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
    }

    private void rooms(HttpExchange exchange, String method, String[] path, JSONObject in, JSONObject me) throws Exception {
        if (path.length == 6 && method.equals("POST")) {
            String id = "r" + m_ids.incrementAndGet();
            JSONObject room = new JSONObject().put("id", id).put("jid", "room_" + id + "_" + System.nanoTime() + "@conference.localhost")
                    .put("name", in.getString("name")).put("topic", in.optString("topic")).put("visibility", in.optString("visibility"))
                    .put("creator", me.getString("id")).put("isActive", true).put("customData", new JSONObject())
                    .put("users", new JSONArray().put(roomUser(me.getString("id"), "owner", "accepted")));
            rooms.put(id, room);
            reply(exchange, 200, new JSONObject().put("data", room).toString());
            return;
        }
        if (path.length == 6) {
            JSONArray mine = new JSONArray();
            for (JSONObject room : rooms.values())
                if (userInRoom(room, me.getString("id")) != null)
                    mine.put(room);
            reply(exchange, 200, new JSONObject().put("data", mine).toString());
            return;
        }
        JSONObject room = rooms.get(path[6]);
        if (room == null) {
            reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
            return;
        }
        if (path.length == 7) {
            if (method.equals("PUT"))
                for (String key : new String[]{"name", "topic", "visibility"})
                    if (in.has(key))
                        room.put(key, in.get(key));
            if (method.equals("DELETE"))
                rooms.remove(room.getString("id"));
            reply(exchange, 200, new JSONObject().put("data", room).toString());
        } else if (path[7].equals("users") && path.length == 8 && method.equals("POST")) {
            JSONObject user = roomUser(in.getString("userId"), in.getString("privilege"), in.getString("status"));
            room.getJSONArray("users").put(user);
            reply(exchange, 200, new JSONObject().put("data", user).toString());
        } else if (path[7].equals("users") && path.length == 9) {
            JSONObject user = userInRoom(room, path[8]);
            if (user == null) {
                reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
                return;
            }
            if (method.equals("DELETE"))
                user.put("status", "deleted");
            for (String key : new String[]{"privilege", "status"})
                if (in.has(key))
                    user.put(key, in.get(key));
            reply(exchange, 200, new JSONObject().put("data", user).toString());
        } else
            reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
    }

    private JSONObject roomUser(String userId, String privilege, String status) throws Exception {
        return new JSONObject().put("userId", userId).put("jid_im", users.get(userId).getString("jid_im"))
                .put("privilege", privilege).put("status", status);
    }

    public static JSONObject userInRoom(JSONObject room, String userId) throws Exception {
        JSONArray users = room.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("userId").equals(userId))
                return users.getJSONObject(i);
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
