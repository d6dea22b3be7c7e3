package im.crisp.client.internal.events;

import androidx.annotation.NonNull;

/**
 * A frame exchanged with the relay: a JSON object named by its {@code "name"} member.
 */
public class SocketEvent {

    @NonNull
    private final String name;

    protected SocketEvent(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public final String getName() {
        return name;
    }
}
