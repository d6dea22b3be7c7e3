package im.crisp.client.external;

import androidx.annotation.NonNull;

import im.crisp.client.internal.events.SocketEvent;
import im.crisp.client.internal.requests.SessionJoinRequest;
import im.crisp.client.internal.websocket.SocketConnection;

/**
 * This class awaits for the {@code session:joined} websocket event,
 * using {@link SocketConnection.EventListener} callbacks
 * <p>
 * For internal use ONLY.
 */
class SessionJoinWaiter implements SocketConnection.EventListener {

    final SessionStarter starter;
    final SocketConnection socket;

    SessionJoinWaiter(SessionStarter starter, SocketConnection socket) {
        this.starter = starter;
        this.socket = socket;
    }

    /**
     * A disconnect or an error before the join clears the stored session. Every outcome
     * unregisters, so the waiter acts at most once.
     */
    private void detach() {
        starter.clientSession.clearSession();
        socket.removeListener(this);
    }

    @Override
    public void onConnect() {}

    @Override
    public void onDisconnect() {
        // socket disconnected
        detach();
    }

    @Override
    public void onError(@NonNull Throwable error) {
        // On connect error
        detach();
    }

    @Override
    public void onEvent(@NonNull SocketEvent event) {
        if ("session:joined".equals(event.getName())) {
            // A successful join keeps the stored session, so it can be rejoined later.
            socket.send(new SessionJoinRequest(starter.clientSession.getSessionId()));
            socket.removeListener(this);
        }
    }

}
