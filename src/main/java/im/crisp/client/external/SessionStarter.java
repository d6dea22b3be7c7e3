package im.crisp.client.external;

import androidx.annotation.NonNull;

import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.websocket.SocketConnection;

/**
 * Once connected, registers a {@link SessionJoinWaiter} that waits for the session to be joined.
 * Clears the session when the connection fails.
 * <p>
 * For internal use ONLY.
 */
class SessionStarter implements SocketConnection.ConnectionCallback {

    /**
     * This is used by resetSession to rejoin the stored session over a new connection. A failed
     * connection clears the stored session.
     */
    final ClientSession clientSession;

    SessionStarter(ClientSession clientSession) {
        this.clientSession = clientSession;
    }

    @Override
    public void onConnected(@NonNull SocketConnection socket) {
        // The waiter keeps the socket so it can unregister itself later.
        socket.addListener(new SessionJoinWaiter(this, socket));
    }

    @Override
    public void onConnectionFailed(@NonNull Throwable e) {
        clientSession.clearSession();
    }

}
