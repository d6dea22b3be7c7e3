// Stand-in for the chat relay server, which can't be had here: a small WebSocket server that serves website
// settings, keeps sessions (user data, messages) in memory and relays operator messages typed on stdin.
package relay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public final class RelayStub extends WebSocketServer {

    public static final class Session {
        public final String id, websiteId;
        public final JsonObject user = new JsonObject(), data = new JsonObject();
        public final List<String> segments = new ArrayList<>(), events = new ArrayList<>();
        public final JsonArray messages = new JsonArray();
        public String pushToken;
        public boolean notifications;
        WebSocket conn; // the open connection bound to this session, if any

        Session(String id, String websiteId) {
            this.id = id;
            this.websiteId = websiteId;
        }
    }

    /** Per-connection state, kept as the connection's attachment. */
    private static final class Conn {
        String websiteId, token;
        Session session;
    }

    private final JsonObject websites;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> tokenSessions = new HashMap<>(); // websiteId + " " + token -> session id
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    private RelayStub(int port, JsonObject websites) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.websites = websites;
        setReuseAddr(true);
    }

    public static RelayStub start(int port) {
        JsonObject websites;
        try (InputStream in = RelayStub.class.getResourceAsStream("/websites.json")) {
            if (in == null) throw new IllegalStateException("websites.json not found on the class path");
            websites = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("websites");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RelayStub stub = new RelayStub(port, websites);
        stub.start();
        try {
            stub.started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (stub.startError != null) throw new IllegalStateException("relay stand-in failed to start", stub.startError);
        return stub;
    }

    @Override
    public void stop() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized Session session(String id) {
        return sessions.get(id);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) { // server-level error, e.g. the port is taken
            startError = e;
            started.countDown();
        }
        log("error: " + e);
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> query = parseQuery(handshake.getResourceDescriptor());
        String websiteId = query.get("website_id");
        if (websiteId == null || !websites.has(websiteId)) {
            sendError(conn, "unknown website " + websiteId);
            conn.close(1008, "unknown website");
            return;
        }
        Conn state = new Conn();
        state.websiteId = websiteId;
        state.token = query.get("token_id");
        conn.setAttachment(state);
        Session session = sessions.get(query.get("session_id"));
        if (session == null || !session.websiteId.equals(websiteId)) {
            session = state.token == null ? null : sessions.get(tokenSessions.get(websiteId + " " + state.token));
            if (session == null) session = newSession(state);
        }
        bind(conn, state, session);
        log(session.id + " connected to " + websiteId);
        JsonObject website = websites.getAsJsonObject(websiteId);
        JsonObject settings = frame("settings", "website_name", website.get("website_name"));
        settings.add("settings", website.get("settings"));
        conn.send(settings.toString());
        sendJoined(conn, session);
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Conn state = conn.getAttachment();
        if (state != null && state.session != null) {
            if (state.session.conn == conn) state.session.conn = null;
            log(state.session.id + " disconnected");
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        Conn state = conn.getAttachment();
        if (state == null || state.session == null) {
            sendError(conn, "no session");
            return;
        }
        handle(conn, state, JsonParser.parseString(text).getAsJsonObject());
    }

    private void handle(WebSocket conn, Conn state, JsonObject request) {
        String name = str(request, "name");
        Session session = state.session;
        if ("message:send".equals(name)) {
            JsonObject content = request.has("content") ? request.getAsJsonObject("content") : new JsonObject();
            log(session.id + " message:send " + str(content, "text"));
            JsonObject message = message(content, "user");
            session.messages.add(message);
            conn.send(frame("message:sent", "message", message).toString());
            return;
        }
        JsonObject args = request.deepCopy();
        args.remove("name");
        log(session.id + " " + name + (args.size() > 0 ? " " + args : ""));
        if ("session:join".equals(name)) {
            String id = str(request, "session_id");
            Session target = sessions.get(id);
            if (target == null || !target.websiteId.equals(state.websiteId)) {
                sendError(conn, "unknown session " + id);
                return;
            }
            bind(conn, state, target);
            sendJoined(conn, target);
        } else if ("session:reset".equals(name)) {
            Session fresh = newSession(state);
            bind(conn, state, fresh);
            sendJoined(conn, fresh);
        } else if ("session:update".equals(name)) {
            update(session, request);
        } else {
            sendError(conn, "unknown request " + name);
        }
    }

    private void update(Session session, JsonObject request) {
        for (String key : new String[] {"avatar", "company", "email", "nickname", "phone"}) {
            if (request.has(key)) session.user.add(key, request.get(key).deepCopy());
        }
        if (request.has("data")) {
            for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("data").entrySet()) {
                session.data.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (request.has("segments")) {
            if (request.has("replace") && request.get("replace").getAsBoolean()) session.segments.clear();
            for (JsonElement s : request.getAsJsonArray("segments")) {
                if (!session.segments.contains(s.getAsString())) session.segments.add(s.getAsString());
            }
        }
        if (request.has("events")) {
            for (JsonElement e : request.getAsJsonArray("events")) {
                String event = e.isJsonObject() ? str(e.getAsJsonObject(), "name") : null;
                if (event != null) session.events.add(event);
            }
        }
        if (request.has("push_token")) session.pushToken = str(request, "push_token");
        if (request.has("notifications")) session.notifications = request.get("notifications").getAsBoolean();
    }

    /** An operator's message, {@code <session ID> <text>}. */
    public synchronized void handleLine(String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            log("error: expected <session ID> <text>");
            return;
        }
        String id = line.substring(0, space), text = line.substring(space + 1);
        Session session = sessions.get(id);
        if (session == null) {
            log("error: unknown session " + id);
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        JsonObject message = message(content, "operator");
        session.messages.add(message);
        if (session.conn != null && session.conn.isOpen()) {
            session.conn.send(frame("message:received", "message", message).toString());
        } else if (session.pushToken != null && session.notifications) {
            log("push to " + session.pushToken + ": " + text);
        } else {
            log(id + " is offline, message stored");
        }
    }

    private Session newSession(Conn state) {
        Session session = new Session("session_" + UUID.randomUUID(), state.websiteId);
        sessions.put(session.id, session);
        if (state.token != null) tokenSessions.put(state.websiteId + " " + state.token, session.id);
        return session;
    }

    /** Binds conn to session, detaching each from whatever it was bound to before. */
    private void bind(WebSocket conn, Conn state, Session session) {
        if (state.session != null && state.session.conn == conn) state.session.conn = null;
        if (session.conn != null && session.conn != conn) {
            Conn other = session.conn.getAttachment();
            if (other != null) other.session = null;
        }
        session.conn = conn;
        state.session = session;
    }

    private void sendJoined(WebSocket conn, Session session) {
        JsonObject joined = frame("session:joined", "session_id", new JsonPrimitive(session.id));
        joined.add("messages", session.messages);
        conn.send(joined.toString());
    }

    private void sendError(WebSocket conn, String message) {
        conn.send(frame("error", "message", new JsonPrimitive(message)).toString());
        log("error: " + message);
    }

    private static JsonObject frame(String name, String key, JsonElement value) {
        JsonObject frame = new JsonObject();
        frame.addProperty("name", name);
        frame.add(key, value);
        return frame;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject message(JsonObject content, String from) {
        JsonObject message = new JsonObject();
        message.add("content", content.deepCopy());
        message.addProperty("from", from);
        message.addProperty("timestamp", System.currentTimeMillis());
        return message;
    }

    private static Map<String, String> parseQuery(String resource) {
        Map<String, String> query = new HashMap<>();
        int q = resource == null ? -1 : resource.indexOf('?');
        if (q < 0) return query;
        for (String pair : resource.substring(q + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (!value.isEmpty()) query.put(URLDecoder.decode(kv[0], "UTF-8"), value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // skip a malformed parameter
            }
        }
        return query;
    }

    private static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        RelayStub stub = start(port);
        log("relay stand-in listening on ws://localhost:" + port + "/");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            stub.handleLine(line);
        }
        stub.stop();
    }
}
