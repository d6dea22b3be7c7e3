/*
 * Holds one relay WebSocket for each connect call. connect builds the URL from ClientSession and
 * registers the new connection with SocketManager before opening it. OkHttp's callbacks, which
 * arrive on OkHttp's own threads, are reposted to the main thread. There they reach one
 * ConnectionCallback and any number of EventListeners. Text frames are parsed as JSON and mapped
 * to SocketEvent types by their name. A closed or failed socket ends in closed, which reports a
 * failed connect only when onOpen never ran.
 */
package im.crisp.client.internal.websocket;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import im.crisp.client.R;
import im.crisp.client.external.Crisp;
import im.crisp.client.internal.events.SocketEvent;
import im.crisp.client.internal.lifecycle.ActivityTracker;
import im.crisp.client.internal.network.events.inbound.MessageEvent;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.utils.MainThread;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket to the relay (the string setting {@code crisp_sdk_relay_url}). Frames are JSON
 * objects typed by their {@code "name"}; every callback reaches the app on the main thread.
 */
public final class SocketConnection extends WebSocketListener {

    /**
     * Told of the connection opening, or of the failure when it never opened.
     */
    public interface ConnectionCallback {
        void onConnected(@NonNull SocketConnection socket);

        void onConnectionFailed(@NonNull Throwable e);
    }

    /**
     * Receives the connection's lifecycle and every parsed event, on the main thread.
     */
    public interface EventListener {
        void onConnect();

        void onDisconnect();

        void onError(@NonNull Throwable error);

        void onEvent(@NonNull SocketEvent event);
    }

    /**
     * The naming policy maps camelCase fields to snake_case keys both ways, e.g. a field sessionId
     * reads and writes "session_id".
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * True once a chat screen asked for the chat
     */
    private static boolean chatActive;

    /**
     * A copy-on-write list lets a listener remove itself, as SocketManager does when
     * disconnecting, while a dispatch loop is iterating.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final ConnectionCallback callback;
    @NonNull
    final String websiteId;
    /**
     * Set in connect right after construction; send and close rely on it.
     */
    private WebSocket webSocket;
    /**
     * Set on the main thread when the open is delivered; closed uses it to tell a failed connect
     * from a later drop.
     */
    private boolean open;

    private SocketConnection(@NonNull String websiteId, @NonNull ConnectionCallback callback) {
        this.websiteId = websiteId;
        this.callback = callback;
    }

    /**
     * Opens a connection for the configured website, token and stored session. {@link SocketManager}
     * follows it in place of the one before.
     */
    public static void connect(@NonNull ConnectionCallback callback) {
        // For example, website "acme" with no token and session "s1" gives the relay URL with
        // ?website_id=acme&session_id=s1; null token or session IDs are left out.
        ClientSession session = ClientSession.getInstance();
        Context context = Crisp.getAppContext();
        Uri.Builder url = Uri.parse(context.getString(R.string.crisp_sdk_relay_url)).buildUpon()
                .appendQueryParameter("website_id", session.getWebsiteId());
        if (session.getTokenId() != null) {
            url.appendQueryParameter("token_id", session.getTokenId());
        }
        if (session.getSessionId() != null) {
            url.appendQueryParameter("session_id", session.getSessionId());
        }
        SocketConnection socket = new SocketConnection(session.getWebsiteId(), callback);
        // Attaching before opening means the previous connection is closed and SocketManager is
        // already listening by the time any callback can be posted.
        SocketManager.getInstance().attach(socket);
        socket.webSocket = CLIENT.newWebSocket(new Request.Builder().url(url.build().toString()).build(), socket);
    }

    /**
     * Marks the chat as wanted. While a chat screen is started, this connects it.
     */
    public static void setChatActive(boolean active) {
        // The flag is always stored, but a connection starts only while some activity is started;
        // otherwise the flag waits for a later connect.
        chatActive = active;
        if (active && ActivityTracker.hasStartedActivities()) {
            SocketManager.getInstance().connect();
        }
    }

    public static boolean isChatActive() {
        return chatActive;
    }

    public void addListener(@NonNull EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull EventListener listener) {
        listeners.remove(listener);
    }

    public void send(@NonNull SocketEvent request) {
        // Serialised with the snake_case naming policy above.
        webSocket.send(GSON.toJson(request));
    }

    public void close() {
        // Close code 1000 is a normal closure; OkHttp then reports onClosed or onFailure, which
        // both reach closed.
        webSocket.close(1000, null);
    }

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        // open and the connection callback come before the listeners' onConnect, so closed can
        // rely on the flag afterwards.
        MainThread.postDelayed(() -> {
            open = true;
            callback.onConnected(this);
            for (EventListener listener : listeners) {
                listener.onConnect();
            }
        }, 0L);
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        // Parsing runs on the main thread too, inside the posted task.
        MainThread.postDelayed(() -> dispatch(JsonParser.parseString(text).getAsJsonObject()), 0L);
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        // Answers the relay's close with the same code, which completes the closing handshake so
        // that onClosed follows.
        webSocket.close(code, null);
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        MainThread.postDelayed(() -> closed(null), 0L);
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
        MainThread.postDelayed(() -> closed(t), 0L);
    }

    /**
     * For example, a failure before the socket opened calls onConnectionFailed, then each
     * listener's onError and onDisconnect. A normal close only calls onDisconnect.
     */
    private void closed(@Nullable Throwable error) {
        if (!open && error != null) {
            callback.onConnectionFailed(error);
        }
        for (EventListener listener : listeners) {
            if (error != null) {
                listener.onError(error);
            }
            listener.onDisconnect();
        }
    }

    private void dispatch(@NonNull JsonObject frame) {
        String name = frame.get("name").getAsString();
        Class<? extends SocketEvent> type;
        // Names not listed still produce an event, parsed as the base SocketEvent, and reach every
        // listener.
        switch (name) {
            case "error":
                IOException error = new IOException(frame.get("message").getAsString());
                for (EventListener listener : listeners) {
                    listener.onError(error);
                }
                // Error frames end here: they become an IOException carrying the frame's message
                // and are not parsed into an event.
                return;
            case SettingsEvent.NAME:
                type = SettingsEvent.class;
                break;
            case SessionJoinedEvent.NAME:
                type = SessionJoinedEvent.class;
                break;
            case MessageEvent.SENT:
            case MessageEvent.RECEIVED:
                type = MessageEvent.class;
                break;
            default:
                type = SocketEvent.class;
        }
        SocketEvent event = GSON.fromJson(frame, type);
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
