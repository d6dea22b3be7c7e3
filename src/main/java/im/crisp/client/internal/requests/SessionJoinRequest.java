package im.crisp.client.internal.requests;

import androidx.annotation.NonNull;

import im.crisp.client.internal.events.SocketEvent;

/**
 * Asks the relay to join this connection to a known session.
 */
public final class SessionJoinRequest extends SocketEvent {

    private final String sessionId;

    public SessionJoinRequest(@NonNull String sessionId) {
        super("session:join");
        this.sessionId = sessionId;
    }
}
