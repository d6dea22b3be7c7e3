/*
 * Immutable holder of one visitor action's name; the constructor stores the caller's text and the
 * getter returns it unchanged.
 */
package im.crisp.client.external.data;

import androidx.annotation.NonNull;

/**
 * A visitor's action, see {@link im.crisp.client.external.Crisp#pushSessionEvent(SessionEvent)}.
 */
public final class SessionEvent {

    @NonNull
    private final String name;

    public SessionEvent(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
