package im.crisp.client.external.data.message;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.content.Content;

/**
 * A message of the conversation, as given to {@link im.crisp.client.external.EventsCallback}.
 */
public final class Message {

    public enum From {
        @SerializedName("user") USER,
        @SerializedName("operator") OPERATOR
    }

    @NonNull
    private final Content content;
    @NonNull
    private final From from;
    private final long timestamp;

    public Message(@NonNull Content content, @NonNull From from, long timestamp) {
        this.content = content;
        this.from = from;
        this.timestamp = timestamp;
    }

    @NonNull
    public Content getContent() {
        return content;
    }

    @NonNull
    public From getFrom() {
        return from;
    }

    /**
     * @return the time the message was sent, in milliseconds since the epoch
     */
    public long getTimestamp() {
        return timestamp;
    }
}
