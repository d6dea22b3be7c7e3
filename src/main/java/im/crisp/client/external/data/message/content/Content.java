/*
 * Immutable holder of a message's text: the constructor stores it once and the getter returns it
 * unchanged.
 */
package im.crisp.client.external.data.message.content;

import androidx.annotation.NonNull;

/**
 * The text of a message.
 */
public final class Content {

    @NonNull
    private final String text;

    public Content(@NonNull String text) {
        this.text = text;
    }

    @NonNull
    public String getText() {
        return text;
    }
}
