package im.crisp.client.external;

import androidx.annotation.NonNull;

import im.crisp.client.external.data.message.Message;

/**
 * Crisp calls these methods by reflection, looking them up by name. A rename needs the matching
 * string changed there, or the event is only logged at debug level.
 */
@SuppressWarnings("unused")
public interface EventsCallback {

    /**
     * Will be called once the SDK loads a new session.
     *
     * @param sessionID the created session identifier
     */
    void onSessionLoaded(@NonNull String sessionID);

    /**
     * Will be called each time chatbox/activity opened.
     */
    void onChatOpened();

    /**
     * Will be called each time chatbox/activity closed.
     */
    void onChatClosed();

    /**
     * Will be called every time the chatbox user sends a message.
     *
     * @param message the completed message
     */
    void onMessageSent(@NonNull Message message);

    /**
     * Will be called every time the chatbox user receives a message.
     *
     * @param message the completed message
     */
    void onMessageReceived(@NonNull Message message);
}
