package im.crisp.client.internal.requests;

import androidx.annotation.NonNull;

import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.internal.events.SocketEvent;

/**
 * Sends a message of the user to the session.
 */
public final class MessageSendRequest extends SocketEvent {

    private final Content content;

    public MessageSendRequest(@NonNull Content content) {
        super("message:send");
        this.content = content;
    }
}
