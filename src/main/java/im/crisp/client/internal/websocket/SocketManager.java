/*
 * Keeps the process-wide chat state: the current SocketConnection, whether a session is joined,
 * the conversation and the requests waiting for a session. It is the connection's listener and
 * callback. A joined session replaces the messages and replays the requests kept for its website.
 * Settings and message events update ClientSession and Crisp. Each event and each disconnect ends
 * in notifyObservers, so screens such as ChatFragment redraw. The connection posts its callbacks,
 * so they reach this class on the main thread.
 */
package im.crisp.client.internal.websocket;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.data.Company;
import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.internal.actions.HelpdeskAction;
import im.crisp.client.internal.actions.ResetSessionAction;
import im.crisp.client.internal.events.SocketEvent;
import im.crisp.client.internal.network.events.inbound.MessageEvent;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.requests.MessageSendRequest;
import im.crisp.client.internal.requests.SessionUpdateRequest;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.utils.ChatState;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Owns the chat's connection and the current session's conversation. Each setter sends its
 * request when a session is joined, else keeps it for the next session of the configured website,
 * and returns true.
 */
public final class SocketManager implements SocketConnection.EventListener, SocketConnection.ConnectionCallback {

    /**
     * Told whenever the conversation, the settings or the chat state change.
     */
    public interface Observer {
        /**
         * Called with no arguments; observers read what they need back from the manager.
         */
        void onChanged();
    }

    /**
     * Created lazily by getInstance.
     */
    private static SocketManager instance;

    /**
     * Null when there is no connection; set by attach, cleared by disconnect and onDisconnect.
     */
    private SocketConnection socket;
    /**
     * True only from a SessionJoinedEvent until the next disconnect.
     */
    private boolean joined;
    private final List<Message> messages = new ArrayList<>();
    private final List<Observer> observers = new ArrayList<>();
    /**
     * The requests made while no session was joined, by website ID, in the order they were made
     */
    private final Map<String, List<SocketEvent>> kept = new HashMap<>();

    private SocketManager() {
    }

    /**
     * Synchronised, so concurrent first calls can't create two instances.
     */
    @NonNull
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * Connects, unless the connection to the configured website is open.
     */
    public void connect() {
        // For example, with a connection to "acme" and "plain" now configured, a new connection is
        // opened; with "acme" still configured, nothing happens. The socket is set while it is
        // still opening, so a second call at that point does not open another one.
        if (socket == null || !socket.websiteId.equals(ClientSession.getInstance().getWebsiteId())) {
            SocketConnection.connect(this);
        }
    }

    /**
     * Follows a new connection in place of the one before, see {@link SocketConnection#connect}.
     */
    void attach(@NonNull SocketConnection socket) {
        // The old connection loses this listener before it closes, so its late onDisconnect can't
        // null the field that now holds the new connection.
        disconnect();
        this.socket = socket;
        socket.addListener(this);
    }

    public void disconnect() {
        if (socket != null) {
            socket.removeListener(this);
            socket.close();
            socket = null;
        }
        // Kept requests are not dropped here; they stay queued for the next joined session of
        // their website.
        joined = false;
    }

    public void addObserver(@NonNull Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(@NonNull Observer observer) {
        observers.remove(observer);
    }

    public boolean isJoined() {
        return joined;
    }

    @NonNull
    public List<Message> getMessages() {
        // A read-only view over the live list, so it reflects later changes.
        return Collections.unmodifiableList(messages);
    }

    private void notifyObservers() {
        // Iterates over a copy, so an observer may add or remove observers, as ChatFragment does
        // in onStop, during notification.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    /**
     * Always returns true. While not joined, the request is queued under the website configured at
     * call time; for example, two updates for "acme" give kept {"acme": [u1, u2]}, which are sent
     * in that order once a session joins.
     */
    private boolean send(@NonNull SocketEvent request) {
        if (joined) {
            socket.send(request);
        } else {
            kept.computeIfAbsent(ClientSession.getInstance().getWebsiteId(), websiteId -> new ArrayList<>()).add(request);
        }
        return true;
    }

    /**
     * Sends a session update with the members that fill sets.
     */
    private boolean update(@NonNull Consumer<SessionUpdateRequest> fill) {
        // Each setter fills only its own fields of a new request.
        SessionUpdateRequest request = new SessionUpdateRequest();
        fill.accept(request);
        return send(request);
    }

    /**
     * Sends a typed message while a session is joined, else returns false.
     */
    public boolean sendMessage(@NonNull Content content) {
        // Messages are never queued: before a session joins, this returns false and send is not
        // reached.
        return joined && send(new MessageSendRequest(content));
    }

    /**
     * Each of these three wraps a single key and value in a JSON object and sends it as session
     * data.
     */
    public boolean setSessionBool(@NonNull String key, boolean value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        return setSessionData(data);
    }

    public boolean setSessionInt(@NonNull String key, int value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        return setSessionData(data);
    }

    public boolean setSessionString(@NonNull String key, @NonNull String value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        return setSessionData(data);
    }

    public boolean setSessionData(@NonNull JsonObject data) {
        return update(request -> request.data = data);
    }

    public boolean setSessionSegments(@NonNull List<String> segments, boolean replace) {
        return update(request -> {
            request.segments = segments;
            request.replace = replace;
        });
    }

    public boolean pushSessionEvents(@NonNull List<SessionEvent> events) {
        return update(request -> request.events = events);
    }

    public boolean setUserAvatar(@NonNull URL avatar) {
        return update(request -> request.avatar = avatar.toString());
    }

    public boolean setUserCompany(@NonNull Company company) {
        return update(request -> request.company = company);
    }

    public boolean setUserEmail(@NonNull String email) {
        return update(request -> request.email = email);
    }

    public boolean setUserNickname(@NonNull String nickname) {
        return update(request -> request.nickname = nickname);
    }

    public boolean setUserPhone(@NonNull String phone) {
        return update(request -> request.phone = phone);
    }

    /**
     * Sends the push token with the notifications switch.
     */
    public boolean setPushToken(@NonNull Context context, @NonNull String pushToken) {
        return update(request -> {
            request.pushToken = pushToken;
            // The notifications switch is read when the update is made, not when it is sent.
            request.notifications = ClientSession.get(context.getApplicationContext()).isNotificationsEnabled();
        });
    }

    /**
     * Asks the relay for a new session.
     */
    public boolean resetSession(@NonNull ResetSessionAction action) {
        // Queued like any other request when no session is joined.
        return send(action);
    }

    /**
     * Adds the contents to the conversation on this device, as an operator's messages.
     */
    public void showMessages(@NonNull List<Content> contents) {
        // The messages are stamped with the current time and are only added to the local list;
        // nothing is sent to the relay.
        for (Content content : contents) {
            messages.add(new Message(content, Message.From.OPERATOR, System.currentTimeMillis()));
        }
        notifyObservers();
    }

    public void searchHelpdesk() {
        // A null article opens the search page.
        ChatState.openHelpdesk(null);
        notifyObservers();
    }

    public void openHelpdeskArticle(@NonNull HelpdeskAction.Article article) {
        ChatState.openHelpdesk(article);
        notifyObservers();
    }

    /**
     * Nothing happens on open; the manager counts as joined only once a SessionJoinedEvent
     * arrives.
     */
    @Override
    public void onConnected(@NonNull SocketConnection socket) {
    }

    @Override
    public void onConnectionFailed(@NonNull Throwable e) {
        Log.w(Crisp.TAG, "Could not connect to the relay: " + e.getMessage());
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
        // Clearing the socket lets the next connect() open a new connection.
        socket = null;
        joined = false;
        notifyObservers();
    }

    @Override
    public void onError(@NonNull Throwable error) {
        Log.w(Crisp.TAG, "Relay error: " + error.getMessage());
    }

    @Override
    public void onEvent(@NonNull SocketEvent event) {
        if (event instanceof SessionJoinedEvent) {
            SessionJoinedEvent sessionJoinedEvent = (SessionJoinedEvent) event;
            // Joined is set before Crisp.startSession, so code it reaches already sees the session
            // as joined.
            joined = true;
            ClientSession.getInstance().setSessionJoinedEvent(sessionJoinedEvent);
            // The joined session's history replaces the list rather than merging with the previous
            // one.
            messages.clear();
            messages.addAll(sessionJoinedEvent.getMessages());
            Crisp.startSession(sessionJoinedEvent.getSessionId());
            // Requests kept for this website follow; those kept for another website are dropped.
            List<SocketEvent> requests = kept.remove(socket.websiteId);
            kept.clear();
            if (requests != null) {
                for (SocketEvent request : requests) {
                    socket.send(request);
                }
            }
        } else if (event instanceof SettingsEvent) {
            ClientSession.getInstance().setSettingsEvent((SettingsEvent) event);
            Crisp.onSettingsReceived((SettingsEvent) event);
        } else if (event instanceof MessageEvent) {
            Message message = ((MessageEvent) event).getMessage();
            messages.add(message);
            // The event name tells a message the user sent from one received from the operator.
            if (MessageEvent.SENT.equals(event.getName())) {
                Crisp.notifyMessageSent(message);
            } else {
                Crisp.notifyMessageReceived(message);
            }
        }
        // Observers hear of every event, including ones with an unrecognised name.
        notifyObservers();
    }
}
