package im.crisp.client.internal.network.events.inbound;

import androidx.annotation.NonNull;

import im.crisp.client.external.data.message.Message;
import im.crisp.client.internal.events.SocketEvent;

/**
 * A message of the session: sent by the user ({@link #SENT}) or by an operator ({@link #RECEIVED}).
 */
public final class MessageEvent extends SocketEvent {

    public static final String SENT = "message:sent";
    public static final String RECEIVED = "message:received";

    private Message message;

    private MessageEvent() {
        super(RECEIVED);
    }

    @NonNull
    public Message getMessage() {
        return message;
    }
}
