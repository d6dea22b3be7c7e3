package im.crisp.client.internal.network.events.inbound;

import androidx.annotation.NonNull;

import im.crisp.client.external.data.message.Message;
import im.crisp.client.internal.events.SocketEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The relay joined the connection to a session: its ID and its messages so far.
 */
public final class SessionJoinedEvent extends SocketEvent {

    public static final String NAME = "session:joined";

    private String sessionId;
    private List<Message> messages = new ArrayList<>();

    private SessionJoinedEvent() {
        super(NAME);
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public List<Message> getMessages() {
        return messages;
    }
}
