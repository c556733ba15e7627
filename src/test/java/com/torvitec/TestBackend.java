/*
 * Serves the SDK's REST API for tests from an HTTP server on the XMPP server's loopback address,
 * keeping its data in concurrent maps that tests fill directly and request handlers read and
 * change. Every request enters handle. Authentication requests are checked against the stored
 * logins and answered with a token made of t- and the user id; every other request must send that
 * token back as a Bearer header. The path segments then choose services, rooms, channels or a
 * route inside handle. The static helpers drive the SDK itself; signin fails for any login that
 * addUser has not stored.
 */
package com.torvitec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.IContactSearchListener;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.IItemListChangeListener;
import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.infra.searcher.ISearchMgr;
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
import org.robolectric.shadows.ShadowLooper;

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
    /**
     * Users by id, each the JSON returned as a user: id, loginEmail, firstName, lastName, jid_im,
     * jid_password and companyId.
     */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /**
     * Rooms by id: id, jid, name, topic, visibility, creator, isActive, customData, and users as
     * an array of userId, jid_im, privilege and status.
     */
    public final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    /** Channels: id, name, topic, creatorId, users (user id -> type), items (item id -> item). */
    public final Map<String, JSONObject> channels = new ConcurrentHashMap<>();
    /** WebRTC metrics records of the calls by id: callId, peerId, callState, metrics. */
    public final Map<String, JSONObject> webrtcMetrics = new ConcurrentHashMap<>();
    /**
     * REST passwords by login; the XMPP password stored on the user is a different value, this one
     * prefixed with xmpp-.
     */
    private final Map<String, String> m_passwords = new ConcurrentHashMap<>();
    /** Ids unique in the process: the SDK's contact cache outlives a test, so a user of the next test must not reuse an id. */
    private static final AtomicInteger m_ids = new AtomicInteger();
    private final HttpServer m_server;
    /** The loopback address of prosody (build/prosody/start.sh), where this server listens too: the SDK's XMPP host is its REST host. */
    private static final String HOST = System.getenv("PROSODY_HOST") == null ? "127.0.0.1" : System.getenv("PROSODY_HOST");

    public TestBackend() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes its default. No executor is
        // set, so exchanges are handled one at a time on the server's own thread.
        m_server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        m_server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                // Any exception, a missing header or body field included, becomes a 500 whose
                // errorMsg is the exception's text.
                reply(exchange, 500, "{\"errorMsg\":\"" + e + "\"}");
            }
        });
        m_server.start();
    }

    public String host() {
        // The base URL given to the SDK as its host, built with the port actually bound.
        return "http://" + HOST + ":" + m_server.getAddress().getPort();
    }

    /** A user with its XMPP account on prosody (localhost); returns the user's id. */
    public String addUser(String login, String password, String firstName) throws Exception {
        // nanoTime makes every call's XMPP account name new, so two users with the same first
        // name, in one run or across runs, get separate accounts.
        String xmppUser = firstName.toLowerCase() + System.nanoTime();
        // The script path is relative, so tests must run from the project root. inheritIO puts the
        // script's output in the test log, and a non-zero exit aborts before anything is stored.
        if (new ProcessBuilder("build/prosody/register.sh", xmppUser, "xmpp-" + password).inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("register.sh failed");
        // Ids come from the process-wide counter: if the first user made in a process is u1, a
        // channel made next is ch2.
        String id = "u" + m_ids.incrementAndGet();
        users.put(id, new JSONObject().put("id", id).put("loginEmail", login).put("firstName", firstName).put("lastName", "Uji")
                .put("jid_im", xmppUser + "@localhost").put("jid_password", "xmpp-" + password).put("companyId", "c-1"));
        // Keyed by login, so adding a second user with the same login replaces the password both
        // are checked against.
        m_passwords.put(login, password);
        return id;
    }

    /** A channel owned by the given user; returns its id. */
    public String addChannel(String ownerId, String name) throws Exception {
        String id = "ch" + m_ids.incrementAndGet();
        // The owner starts as the only member, with type owner; items start empty and are filled
        // by the items POST.
        channels.put(id, new JSONObject().put("id", id).put("name", name).put("topic", "").put("creatorId", ownerId).put("mode", "company_public")
                .put("users", new JSONObject().put(ownerId, "owner")).put("items", new JSONObject()));
        return id;
    }

    /** Starts prosody, then signs the SDK in as the given login. */
    public void signin(String login, String password) throws Exception {
        // Runs the start script on every sign-in; a non-zero exit stops the test here.
        if (new ProcessBuilder("build/prosody/start.sh").inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("prosody did not start");
        RainbowSdk sdk = RainbowSdk.instance();
        sdk.initialize(RuntimeEnvironment.getApplication());
        // the sign-in reads the user's rooms: a room the test makes before that list lands would be
        // dropped by it, so the sign-in is over once the list is read
        CompletableFuture<Void> rooms = new CompletableFuture<>();
        IItemListChangeListener roomsRead = () -> rooms.complete(null);
        // Registered before signin starts, so the first change of the room list cannot be missed.
        RainbowContext.getInfrastructure().getRoomMgr().getAllRooms().registerChangeListener(roomsRead);
        CompletableFuture<String> done = new CompletableFuture<>();
        sdk.connection().signin(login, password, host(), new SigninResponseListener() {
            @Override
            public void onSigninSucceeded() {
                done.complete("ok");
            }

            @Override
            public void onRequestFailed(RainbowSdk.ErrorCode errorCode, String message) {
                // A failure also completes the future, with the error code and message, so the
                // check below reports why instead of waiting out the timeout.
                done.complete(errorCode + " " + message);
            }
        });
        String result = done.get(30, TimeUnit.SECONDS);
        if (!result.equals("ok"))
            throw new IllegalStateException(result);
        // Throws a TimeoutException if the room list has not changed within 10 seconds after the
        // sign-in succeeded.
        rooms.get(10, TimeUnit.SECONDS);
        // Removed so later room changes in the test no longer reach this finished future.
        RainbowContext.getInfrastructure().getRoomMgr().getAllRooms().unregisterChangeListener(roomsRead);
    }

    /** The XMPP session of a user, driven by the test as the other person. */
    public XMPPTCPConnection connectXmpp(String userId) throws Exception {
        JSONObject user = users.get(userId);
        String jid = user.getString("jid_im");
        // Logs in with the jid's local part (x123@localhost logs in as x123) and the xmpp-
        // password addUser registered, over a plain connection to port 5222 with TLS turned off.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(jid.substring(0, jid.indexOf('@')), user.getString("jid_password"))
                .setServiceName("localhost").setHost(HOST).setPort(5222).setResource("test")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // Set before connect, so subscription requests arriving right after login are accepted
        // automatically.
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
        // Throws a TimeoutException if sign-out does not succeed within 30 seconds.
        done.get(30, TimeUnit.SECONDS);
        // runs what the SDK posts to the main looper at sign-out (the phone state machine stops listening to the GSM
        // calls), which the next test's reset of the looper would drop: its listener would still take that test's calls
        ShadowLooper.idleMainLooper();
    }

    /** A search by name through the SDK's SearchMgr, of the directory (and the conversations) or of the groups: the names found, sorted. */
    public static java.util.List<String> searchByName(String text, boolean directory, boolean groups) throws Exception {
        ISearchMgr searchMgr = RainbowContext.getInfrastructure().getSearchMgr();
        CompletableFuture<Boolean> searched = new CompletableFuture<>();
        searchMgr.searchByName(text, directory, false, directory, groups, false, false, false, false, false, false, false, false, false,
                new IContactSearchListener() {
                    @Override
                    public void searchStarted() {
                    }

                    @Override
                    public void searchFinished() {
                        searched.complete(true);
                    }

                    @Override
                    public void searchError(RainbowServiceException exception) {
                        searched.completeExceptionally(exception);
                    }
                });
        // Advances the main looper's clock by 2 seconds and runs the tasks due, so the work the
        // search posts there runs before the wait below.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A searchError fails this future, and get then throws that exception wrapped in an
        // ExecutionException.
        searched.get(10, TimeUnit.SECONDS);
        java.util.List<String> found = new java.util.ArrayList<>();
        for (IDisplayable result : searchMgr.getSearchedResults().getCopyOfDataList())
            found.add(result.getDisplayName(""));
        // sort(null) uses natural string order, so the result does not depend on the order results
        // arrive in.
        found.sort(null);
        return found;
    }

    private JSONObject userOf(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // A token is t- followed by the user id, as the authentication reply hands it out; a
        // missing header, another scheme or an unknown id gives null.
        return auth != null && auth.startsWith("Bearer t-") ? users.get(auth.substring("Bearer t-".length())) : null;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        // For /x/y/enduser/v1.0/users/u1 the split gives 7 parts: an empty one before the first
        // slash, two segments never read, enduser and v1.0 joined into api, users at path[5] and
        // u1 at path[6].
        String[] path = exchange.getRequestURI().getPath().split("/");
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        // The \A delimiter makes next return the whole body at once; an empty body has no token,
        // hence the empty string.
        String body = scanner.hasNext() ? scanner.next() : "";
        // A body that is not a JSON object, such as an empty one, gives an empty object, so
        // handlers can call has and opt on it.
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        String api = path.length > 4 ? path[3] + "/" + path[4] : "";
        if (api.equals("authentication/v1.0")) {
            // Logout needs no token and changes nothing.
            if (path[5].equals("logout")) {
                reply(exchange, 200, "{}");
                return;
            }
            // Basic credentials: substring(6) drops the scheme, and the limit of 2 keeps any colon
            // after the first inside the password.
            String[] basic = new String(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("Authorization").substring(6)),
                    StandardCharsets.UTF_8).split(":", 2);
            for (JSONObject user : users.values())
                if (user.getString("loginEmail").equals(basic[0]) && basic[1].equals(m_passwords.get(basic[0]))) {
                    // The token is t- plus the user id, which userOf resolves on later requests.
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
        // services answers the favorites, groups, features, telephony, conference, calendar and
        // company routes, and returns false for anything else.
        if (services(exchange, method, path, api, in, me))
            return;
        if (api.equals("enduser/v1.0") && path[5].equals("users") && path.length == 7 && path[6].equals("search")) {
            // The query is displayName= followed by text; displayName=jo matches every user whose
            // first and last name, joined by a space and lowercased, contain jo.
            String name = exchange.getRequestURI().getQuery().replaceFirst("^displayName=", "").toLowerCase();
            JSONArray found = new JSONArray();
            for (JSONObject user : users.values())
                if ((user.getString("firstName") + " " + user.getString("lastName")).toLowerCase().contains(name))
                    found.put(user);
            reply(exchange, 200, new JSONObject().put("data", new JSONObject().put("users", found)).toString());
        } else if (api.equals("enduser/v1.0") && path[5].equals("users") && path.length == 8 && path[6].equals("jids")) {
            JSONObject found = null;
            // Compared ignoring case; if several users match, the last one iterated wins.
            for (JSONObject user : users.values())
                if (user.getString("jid_im").equalsIgnoreCase(path[7]))
                    found = user;
            // No match gives 404 with an empty object; a match gives the user under data.
            reply(exchange, found == null ? 404 : 200, found == null ? "{}" : new JSONObject().put("data", found).toString());
        } else if (api.equals("enduser/v1.0") && path[5].equals("users") && path.length == 7) {
            JSONObject user = users.get(path[6]);
            reply(exchange, user == null ? 404 : 200, user == null ? "{}" : new JSONObject().put("data", user).toString());
        } else if (api.equals("enduser/v1.0") && path[5].equals("rooms")) {
            rooms(exchange, method, path, in, me);
        } else if (api.equals("channels/v1.0")) {
            channels(exchange, method, path, in, me);
        } else if (api.equals("geolocation/v1.0")) {
            // Always one STUN server, on the loopback host at port 3478, whatever the request
            // asks.
            reply(exchange, 200, new JSONObject().put("data", new JSONArray().put(new JSONObject().put("urls", "stun:" + HOST + ":3478"))).toString());
        } else if (api.equals("metrics/v1.0") && path.length == 6) {
            // Creating a record: the posted body itself is stored, with an id from the shared
            // counter and an empty metrics list.
            String id = "m" + m_ids.incrementAndGet();
            webrtcMetrics.put(id, in.put("id", id).put("metrics", new JSONArray()));
            reply(exchange, 200, new JSONObject().put("data", webrtcMetrics.get(id)).toString());
        } else if (api.equals("metrics/v1.0") && webrtcMetrics.containsKey(path[6])) {
            JSONObject record = webrtcMetrics.get(path[6]);
            // An eighth path part means a new sample, and only the first element of the posted
            // metrics array is appended; otherwise the record's callState is replaced.
            if (path.length == 8)
                record.getJSONArray("metrics").put(in.getJSONArray("metrics").get(0));
            else
                record.put("callState", in.getString("callState"));
            reply(exchange, 200, new JSONObject().put("data", record).toString());
        } else
            reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
    }

    /**
     * Handles enduser rooms: POST on the collection creates a room, any other method on it lists
     * the caller's rooms, and the id forms read or change one room or its members.
     */
    private void rooms(HttpExchange exchange, String method, String[] path, JSONObject in, JSONObject me) throws Exception {
        if (path.length == 6 && method.equals("POST")) {
            String id = "r" + m_ids.incrementAndGet();
            // The jid carries nanoTime, so a room's conference address differs on every run even
            // when the counter repeats an id in a new process. The creator starts as the only
            // member, an accepted owner.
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
            // A member in any status counts, so a user marked deleted still gets the room listed.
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
        // GET returns the room; PUT copies only name, topic and visibility from the body; DELETE
        // removes the room but still replies with it.
        if (path.length == 7) {
            if (method.equals("PUT"))
                for (String key : new String[]{"name", "topic", "visibility"})
                    if (in.has(key))
                        room.put(key, in.get(key));
            if (method.equals("DELETE"))
                rooms.remove(room.getString("id"));
            reply(exchange, 200, new JSONObject().put("data", room).toString());
        } else if (path[7].equals("users") && path.length == 8 && method.equals("POST")) {
            // Appended without checking for an existing entry; userInRoom finds only the first
            // entry of a user.
            JSONObject user = roomUser(in.getString("userId"), in.getString("privilege"), in.getString("status"));
            room.getJSONArray("users").put(user);
            reply(exchange, 200, new JSONObject().put("data", user).toString());
        } else if (path[7].equals("users") && path.length == 9) {
            JSONObject user = userInRoom(room, path[8]);
            if (user == null) {
                reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
                return;
            }
            // DELETE only marks the member deleted, and body fields still apply afterwards, so a
            // status in the body overrides it.
            if (method.equals("DELETE"))
                user.put("status", "deleted");
            for (String key : new String[]{"privilege", "status"})
                if (in.has(key))
                    user.put(key, in.get(key));
            reply(exchange, 200, new JSONObject().put("data", user).toString());
        } else
            reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
    }

    /** /api/rainbow/channels/v1.0/channels[/search|/latestItems|/{id}[/items[/{item}]|/users]], as ChannelProxy calls them. */
    private void channels(HttpExchange exchange, String method, String[] path, JSONObject in, JSONObject me) throws Exception {
        String meId = me.getString("id");
        // Null both for routes without an id and for unknown ids; the first branch below is tested
        // before that difference matters.
        JSONObject channel = path.length > 6 ? channels.get(path[6]) : null;
        String sub = path.length > 7 ? path[7] : "";
        JSONArray out = new JSONArray();
        if (path.length <= 6 || path[6].equals("search") || path[6].equals("latestItems")) {
            boolean items = path.length > 6 && path[6].equals("latestItems");
            // && binds tighter than ||, so search lists every channel while the bare collection
            // and latestItems keep only the caller's. With the caller in one of three channels,
            // search gives three and the collection gives one.
            for (JSONObject c : channels.values())
                if (path.length > 6 && !items || c.getJSONObject("users").has(meId)) {
                    if (!items)
                        out.put(channelFor(c, meId));
                    else
                        for (String key : keys(c.getJSONObject("items")))
                            out.put(c.getJSONObject("items").get(key));
                }
            // latestItems wraps its flat list of items in an items object; the two channel lists
            // go straight under data.
            reply(exchange, 200, new JSONObject().put("data", items ? new JSONObject().put("items", out) : out).toString());
        } else if (channel == null) {
            reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
        } else if (sub.isEmpty()) {
            reply(exchange, 200, new JSONObject().put("data", channelFor(channel, meId)).toString());
        } else if (sub.equals("items") && method.equals("POST")) {
            // replaceId reuses an existing item's key, so the new item overwrites that one;
            // otherwise a fresh it-prefixed id comes from the shared counter.
            String id = in.optString("replaceId", "it" + m_ids.incrementAndGet());
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new java.util.Date());
            // The body's entry is stored with the request's type copied into it, next to the
            // sender's jid and the posting time.
            channel.getJSONObject("items").put(id, new JSONObject().put("id", id).put("channelId", channel.getString("id")).put("from", me.getString("jid_im"))
                    .put("timestamp", now).put("entry", in.getJSONObject("entry").put("type", in.getString("type"))));
            reply(exchange, 200, new JSONObject().put("data", new JSONObject().put("id", id)).toString());
        } else if (sub.equals("items")) {
            // DELETE on an item id removes that item; every form then answers with the channel's
            // remaining items.
            if (method.equals("DELETE"))
                channel.getJSONObject("items").remove(path[8]);
            for (String key : keys(channel.getJSONObject("items")))
                out.put(channel.getJSONObject("items").get(key));
            reply(exchange, 200, new JSONObject().put("data", new JSONObject().put("items", out)).toString());
        } else if (sub.equals("users")) {
            JSONObject members = channel.getJSONObject("users");
            // PUT sets each listed member's type and adds users not yet in the channel; members
            // not listed are kept.
            if (method.equals("PUT"))
                for (int i = 0; i < in.getJSONArray("data").length(); i++)
                    members.put(in.getJSONArray("data").getJSONObject(i).getString("id"), in.getJSONArray("data").getJSONObject(i).getString("type"));
            for (String userId : keys(members)) {
                // A member id with no stored user throws, which the handler turns into a 500.
                JSONObject user = users.get(userId);
                out.put(new JSONObject().put("id", userId).put("displayName", user.getString("firstName") + " " + user.getString("lastName"))
                        .put("companyName", "").put("loginEmail", user.getString("loginEmail")).put("companyId", user.getString("companyId"))
                        .put("type", members.getString(userId)).put("additionDate", "2026-01-01T00:00:00.000Z"));
            }
            // PUT answers with the member counts only; other methods answer with the member list.
            reply(exchange, 200, new JSONObject().put("data", method.equals("PUT") ? new JSONObject().put("users_count", out.length())
                    .put("subscribers_count", out.length()) : out).toString());
        } else
            reply(exchange, 404, "{\"errorMsg\":\"Not found\"}");
    }

    private static java.util.List<String> keys(JSONObject object) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        // Copied out of the key iterator so callers can loop over the keys with for-each.
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    /** The channel as the given user sees it: their type, subscription and the counts. */
    private static JSONObject channelFor(JSONObject channel, String userId) throws Exception {
        JSONObject members = channel.getJSONObject("users");
        // Non-members get type none and subscribed false; both counts are the number of members,
        // so subscribing and membership are the same thing here.
        return new JSONObject().put("id", channel.getString("id")).put("name", channel.getString("name")).put("topic", channel.getString("topic"))
                .put("creatorId", channel.getString("creatorId")).put("mode", channel.getString("mode")).put("type", members.optString(userId, "none"))
                .put("subscribed", members.has(userId)).put("invited", false).put("users_count", members.length()).put("subscribers_count", members.length());
    }

    private JSONObject roomUser(String userId, String privilege, String status) throws Exception {
        // The userId must belong to a stored user, or the jid lookup throws.
        return new JSONObject().put("userId", userId).put("jid_im", users.get(userId).getString("jid_im"))
                .put("privilege", privilege).put("status", status);
    }

    /**
     * Returns the first entry with that userId, whatever its status, or null.
     */
    public static JSONObject userInRoom(JSONObject room, String userId) throws Exception {
        JSONArray users = room.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("userId").equals(userId))
                return users.getJSONObject(i);
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is that of the UTF-8 bytes, not of the string, so non-ASCII text is not cut
        // short.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Favorites, calendar, companies, conferences and the PBX (the SDK's services)
    /** Favorites by id: id, peerId, type, position, userId. */
    public final Map<String, JSONObject> favorites = new ConcurrentHashMap<>();
    /** Calendar state ({status, subject, until}) and automatic reply ({enabled, subject, end}) by user id. */
    public final Map<String, JSONObject> calendars = new ConcurrentHashMap<>(), autoReplies = new ConcurrentHashMap<>();
    /**
     * Companies by id; the companies route reads only id and name.
     */
    public final Map<String, JSONObject> companies = new ConcurrentHashMap<>();
    /** Conferences by id: id, userId (the owner), mediaType, active. */
    public final Map<String, JSONObject> conferences = new ConcurrentHashMap<>();
    /** The features every user's profiles grant (TELEPHONY_NOMADIC, ...). */
    public final java.util.Set<String> features = ConcurrentHashMap.newKeySet();
    /** The users' groups of contacts by id: id, name, comment, owner (a user id), users (user ids). */
    public final Map<String, JSONObject> groups = new ConcurrentHashMap<>();

    /**
     * Returns true once it has replied; false hands the request back to handle's own routes.
     */
    private boolean services(HttpExchange exchange, String method, String[] path, String api, JSONObject in, JSONObject me) throws Exception {
        // getQuery gives null when there is no query; the empty string keeps the checks below from
        // throwing.
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        JSONArray out = new JSONArray();
        // Favorites belong to the user named in the path, not to the token's user, and every
        // method answers with that user's whole list.
        if (api.equals("enduser/v1.0") && path.length >= 8 && path[5].equals("users") && path[7].equals("favorites")) {
            // POST adds, PUT moves and DELETE removes; PUT needs position= in the query and an
            // existing id, or it throws.
            if (method.equals("POST")) {
                String id = "f" + m_ids.incrementAndGet();
                // With position=N in the query, substring(9) skips position= and N is the
                // position; without it, the new favorite's position is the count of all stored
                // favorites, every user's included.
                favorites.put(id, new JSONObject().put("id", id).put("peerId", in.getString("peerId")).put("type", in.getString("type"))
                        .put("position", query.startsWith("position=") ? Integer.parseInt(query.substring(9)) : favorites.size()).put("userId", path[6]));
            } else if (method.equals("PUT"))
                favorites.get(path[8]).put("position", Integer.parseInt(query.substring(9)));
            else if (method.equals("DELETE"))
                favorites.remove(path[8]);
            for (JSONObject favorite : favorites.values())
                if (favorite.getString("userId").equals(path[6]))
                    out.put(favorite);
            reply(exchange, 200, new JSONObject().put("data", out).toString());
        } else if (api.equals("enduser/v1.0") && path.length == 8 && path[7].equals("groups")) {
            if (method.equals("POST")) {
                String id = "g" + m_ids.incrementAndGet();
                groups.put(id, new JSONObject().put("id", id).put("name", in.getString("name")).put("comment", in.optString("comment"))
                        .put("owner", path[6]).put("users", new JSONArray()));
                reply(exchange, 200, new JSONObject().put("data", groups.get(id)).toString());
                return true;
            }
            for (JSONObject group : groups.values())
                if (group.getString("owner").equals(path[6]))
                    out.put(group);
            reply(exchange, 200, new JSONObject().put("data", out).toString());
        } else if (api.equals("enduser/v1.0") && path.length == 9 && path[7].equals("profiles") && path[8].equals("features")) {
            // Every user gets the same enabled features, whatever id the path names.
            for (String feature : features)
                out.put(new JSONObject().put("featureUniqueRef", feature).put("isEnabled", true));
            reply(exchange, 200, new JSONObject().put("data", out).toString());
        } else if (api.equals("telephony/v1.0")) {
            // the PBX: its calls are told by the agent's callservice messages (the test's second account)
            if (path[5].equals("calls") && method.equals("POST") && path.length == 6)
                reply(exchange, 200, new JSONObject().put("data", new JSONObject().put("callId", "pbx-" + m_ids.incrementAndGet())).toString());
            else if (path[5].equals("nomadicstatus"))
                reply(exchange, 200, new JSONObject().put("data", new JSONObject().put("featureActivated", true).put("modeActivated", false)).toString());
            else
                reply(exchange, 200, new JSONObject().put("data", method.equals("GET") ? new JSONArray() : new JSONObject()).toString());
        } else if (api.equals("confprovisioning/v1.0") && path[5].equals("conferences") && path.length == 6) {
            // Matches when userId= followed by the owner's id appears anywhere in the query.
            for (JSONObject conference : conferences.values())
                if (query.contains("userId=" + conference.getString("userId")))
                    out.put(conference);
            reply(exchange, 200, new JSONObject().put("data", out).toString());
        } else if (api.equals("calendar/v1.0")) {
            // The automatic_reply path reads the auto-reply records; any other calendar path reads
            // the calendar states.
            Map<String, JSONObject> states = path.length > 5 && path[5].equals("automatic_reply") ? autoReplies : calendars;
            // The query is userid= followed by the id; a user without a stored record gets 404,
            // and a stored record is sent as the body itself, not under data.
            JSONObject state = states.get(query.replaceFirst("^userid=", ""));
            reply(exchange, state == null ? 404 : 200, state == null ? "{\"errorMsg\":\"No calendar\"}" : state.toString());
        } else if (api.equals("enduser/v1.0") && path[5].equals("companies")) {
            // Drops everything up to the last name=, so name=Ac finds companies whose name
            // contains ac; with no query, every company matches.
            String name = query.replaceAll(".*name=", "").toLowerCase();
            for (JSONObject company : companies.values())
                if (path.length == 7 ? company.getString("id").equals(path[6]) : company.getString("name").toLowerCase().contains(name))
                    out.put(company);
            // With an id in the path, the reply holds the first match, or no data key at all when
            // none matches, since putting null removes the key.
            reply(exchange, 200, new JSONObject().put("data", path.length == 7 ? out.optJSONObject(0) : out).toString());
        } else
            return false;
        return true;
    }
}
