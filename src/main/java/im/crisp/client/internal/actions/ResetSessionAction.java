package im.crisp.client.internal.actions;

import im.crisp.client.internal.events.SocketEvent;

/**
 * Asks the relay for a new session in place of the current one.
 */
public final class ResetSessionAction extends SocketEvent {

    public ResetSessionAction() {
        super("session:reset");
    }
}
