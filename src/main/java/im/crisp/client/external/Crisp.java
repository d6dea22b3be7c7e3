package im.crisp.client.external;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import im.crisp.client.external.data.Company;
import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.internal.actions.HelpdeskAction;
import im.crisp.client.internal.actions.ResetSessionAction;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.theme.JsonUtils;
import im.crisp.client.internal.theme.Validators;
import im.crisp.client.internal.utils.ChatState;
import im.crisp.client.internal.websocket.SocketConnection;
import im.crisp.client.internal.websocket.SocketManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * Crisp public methods to customize the chatbox, track user actions and manage the session.
 */
@SuppressWarnings("unused")
public final class Crisp {

    public static final String TAG = "Crisp";

    public static final boolean IS_DEBUG = false;
    public static final boolean IS_TEST = false;
    public static final boolean IS_STAGING = false;

    /**
     * All state is static and shared by the whole process. Pending fields buffer calls made while
     * no session is active, and startSession flushes them.
     */
    private static Context appContext; // Application context

    /**
     * A non-null user field means a value is waiting to be sent. It returns to null once
     * SocketManager accepts it, or when resetState runs.
     */
    private static String userAvatar;
    private static Company userCompany;
    private static String userEmail;
    private static String userNickname;
    private static String userPhone;
    /**
     * addProperty replaces an existing key, so setting "plan" twice before the session starts
     * keeps only the last value, even if its type differs.
     */
    private static final JsonObject sessionData = new JsonObject();
    private final static ArrayList<SessionEvent> pendingSessionEvents = new ArrayList<>();
    /**
     * This is not final because a replacing call swaps in a new list.
     */
    private static ArrayList<String> pendingSegments = new ArrayList<>();
    /**
     * This stays true through later non-replacing additions until sent. For example, replace ["a"]
     * then add ["b"] sends ["a","b"] with replace.
     */
    private static boolean replaceSegments; // Clear all other segments when set
    private final static ArrayList<Content> pendingContents = new ArrayList<>();
    private static boolean pendingSearch; // Flag of deferred search (when settings has not been received)
    private static HelpdeskAction.Article pendingArticle; // Data about article to open (when settings has not been received)
    /**
     * Every read and write of the list synchronizes on the list itself.
     */
    private final static ArrayList<EventsCallback> callbacks = new ArrayList<>();

    /**
     * True while the chat activity is started
     */
    private static boolean chatOpen;

    /**
     * When true, configuration, token and notification calls are ignored
     */
    private static boolean sdkDisabled;

    /**
     * True once a session has been loaded, false again when the SDK is enabled anew.
     */
    private static boolean sessionActive;

    /**
     * The pattern for the session keys: 1 to 50 letters, digits, underscores or dashes.
     */
    private static final Pattern SESSION_KEY_PATTERN = Pattern.compile("^[A-Za-z0-9_\\-]{1,50}$");

    /**
     * Reusable list of quote characters
     */
    private static final List<Character> QUOTE_CHARS = Arrays.asList('\'', '"');

    /**
     * Configure the chatbox with your website ID.
     *
     * @param context   the activity context
     * @param websiteID the Crisp website ID
     */
    public static void configure(@NonNull Context context, @NonNull String websiteID) {
        // The stored token is kept.
        configureInternal(context, websiteID, null, false);
    }

    /**
     * Configure the chatbox with your website ID,
     * and clear the existing tokenID.
     *
     * @param context    the activity context
     * @param websiteID  the Crisp website ID
     * @param clearToken whether to clear or not the pre-existing token.
     */
    public static void configure(@NonNull Context context, @NonNull String websiteID, boolean clearToken) {
        configureInternal(context, websiteID, null, clearToken);
    }

    /**
     * Configure the chatbox with your website ID,
     * and set a tokenID for user identity verification.
     *
     * @param context   the application context
     * @param websiteID the Crisp website ID
     * @param tokenID   the user's token identifier
     */
    public static void configure(@NonNull Context context, @NonNull String websiteID, @Nullable String tokenID) {
        // The token is always overwritten, so a null tokenID clears it.
        configureInternal(context, websiteID, tokenID, true);
    }

    /**
     * Configure the chatbox with your website ID,
     * and either set, clear or keep the existing tokenID
     *
     * @param context    the activity context
     * @param websiteID  the Crisp website ID
     * @param tokenID    the user's token identifier
     * @param clearToken whether to clear or not the pre-existing token
     * @see #configure(Context, String, String)
     */
    private static void configureInternal(@NonNull Context context, @NonNull String websiteID, @Nullable String tokenID, boolean clearToken) {
        // While disabled, nothing is stored, not even the website ID.
        if (sdkDisabled) {
            return;
        }

        final ClientSession session = ClientSession.get(context.getApplicationContext());

        // Configuration changed? Checking old and new website ID
        String oldWebsiteID = session.getWebsiteId();
        // The first configure, with no stored ID, counts as a change. Any user data or events set
        // before configure are therefore discarded.
        boolean configurationChanged = oldWebsiteID == null || !oldWebsiteID.equals(websiteID);

        // Updating website ID and token ID
        session.setWebsiteId(websiteID);
        // With clearToken false, the old token survives even when the website changes.
        if (clearToken) {
            session.setTokenId(tokenID);
        }

        // Reset session if website ID changed
        if (configurationChanged) {
            // Website ID has been changed, all pending session data will be reset
            resetState();
        }
    }

    /**
     * Set or change the tokenID, if the SDK is configured and not disabled.
     *
     * @param context the activity context
     * @param tokenID the user's token identifier
     */
    public static void setTokenID(@NonNull Context context, @Nullable String tokenID) {
        final ClientSession session = ClientSession.get(context.getApplicationContext());
        // Checking the SDK configuration state.
        if (sdkDisabled || session.getWebsiteId() == null) {
            return;
        }
        session.setTokenId(tokenID);
    }

    /**
     * Reset the session, if active, and remove any pending session data (user email,
     * nickname, phone and messages sent since last session was loaded).
     *
     * @param context the activity context
     */
    public static void resetChatSession(@NonNull Context context) {
        // With no active session, the local path reuses the stored session (forget is false).
        if (sessionActive) {
            // There is already active session, reset it remotely
            SocketManager.getInstance().resetSession(new ResetSessionAction());
        } else {
            // Nothing to reset besides clearing pending session data
            resetSession(context, false);
        }
    }

    /**
     * Reset or drop the current session.
     *
     * @param context the activity context
     * @param forget  when {@code false}, the SDK will try to reuse existing session to restore
     *                conversation, if available, without resetting it. When {@code true},
     *                the current session will be forgotten.
     */
    public static void resetSession(@NonNull Context context, boolean forget) {
        // Pending data is always dropped, even when the stored session is reused below.
        resetState();
        final ClientSession session = ClientSession.get(context.getApplicationContext());
        final String sessionID = session.getSessionId();
        final SessionJoinedEvent sessionJoinedEvent = session.getSessionJoinedEvent();
        // Reuse existing session through a new connection, or forget session totally
        if (forget || sessionID == null || sessionJoinedEvent == null) {
            session.clearSession();
        } else {
            SocketConnection.connect(new SessionStarter(session));
        }
    }

    /**
     * Get current session identifier (see {@link #resetSession(Context, boolean)}).
     * Or get null if current session is inactive or does not exist.
     *
     * @param context the activity context
     * @return the current session identifier or null if it doesn't exist or inactive
     */
    @Nullable
    public static String getSessionIdentifier(@NonNull Context context) {
        // This returns null while inactive, even if an ID is still stored.
        if (!sessionActive) {
            return null;
        }

        final ClientSession session = ClientSession.get(context.getApplicationContext());
        final SessionJoinedEvent sessionJoinedEvent = session.getSessionJoinedEvent();
        // The ID comes from the joined event, not from session.getSessionId().
        return sessionJoinedEvent != null ? sessionJoinedEvent.getSessionId() : null;
    }


    /**
     * Set a new session data key/value pair to the configured website of the Crisp account.
     * <ul>
     * <li>If the session is not yet initialized the data will be kept on the user device until
     * the session is successfully initialized, after which all the pending session data will be
     * synchronized.
     * <li>The key is always a {@link String} and it must match {@link #SESSION_KEY_PATTERN},
     * otherwise it will be ignored.
     *
     * @param key   the key identifying the value
     * @param value the boolean value associated with the key
     */
    public static void setSessionBool(@NonNull String key, boolean value) {
        if (!isValidSessionKey(key)) {
            return;
        }

        // Buffered values are sent together by startSession. Once the session is active, each call
        // goes straight to SocketManager.
        if (!sessionActive) {
            sessionData.addProperty(key, value);
        } else {
            SocketManager.getInstance().setSessionBool(key, value);
        }
    }

    /**
     * Set a new session data key/value pair to the configured website of the Crisp account.
     * <ul>
     * <li>If the session is not yet initialized the data will be kept on the user device until
     * the session is successfully initialized, after which all the pending session data will be
     * synchronized.
     * <li>The key is always a {@link String} and it must match {@link #SESSION_KEY_PATTERN},
     * otherwise it will be ignored.
     *
     * @param key   the key identifying the value
     * @param value the integer value associated with the key
     */
    public static void setSessionInt(@NonNull String key, int value) {
        if (!isValidSessionKey(key)) {
            return;
        }

        if (!sessionActive) {
            sessionData.addProperty(key, value);
        } else {
            SocketManager.getInstance().setSessionInt(key, value);
        }
    }

    /**
     * Set a new session data key/value pair to the configured website of the Crisp account.
     * <ul>
     * <li>If the session is not yet initialized the data will be kept on the user device until
     * the session is successfully initialized, after which all the pending session data will be
     * synchronized.
     * <li>The key is always a {@link String} and it must match {@link #SESSION_KEY_PATTERN},
     * otherwise it will be ignored.
     *
     * @param key   the key identifying the value
     * @param value the string value associated with the key
     */
    public static void setSessionString(@NonNull String key, @NonNull String value) {
        if (!isValidSessionKey(key)) {
            return;
        }

        if (!sessionActive) {
            sessionData.addProperty(key, value);
        } else {
            SocketManager.getInstance().setSessionString(key, value);
        }
    }

    /**
     * Add a session segment to the configured website
     *
     * @param segment string to associate with the current session
     */
    public static void setSessionSegment(@NonNull String segment) {
        setSessionSegment(segment, false);
    }

    /**
     * Add or replace all session segments to the configured website
     *
     * @param segment string to associate with the current session
     * @param replace when true, clears all other segments from the session
     */
    public static void setSessionSegment(@NonNull String segment, boolean replace) {
        setSessionSegments(Collections.singletonList(segment), replace);
    }

    /**
     * Add multiple session segments to the configured website
     *
     * @param segments array of segments to associate with the current session
     */
    public static void setSessionSegments(@NonNull List<String> segments) {
        setSessionSegments(segments, false);
    }

    /**
     * Set multiple session segments to the configured website
     *
     * @param segments array of segments to associate with the current session
     * @param replace  when true, clears all other segments from the session
     */
    public static void setSessionSegments(@NonNull List<String> segments, boolean replace) {
        // Copying matters because sanitizeSegments removes and replaces entries, which a
        // singletonList would reject.
        final ArrayList<String> internalSegments = new ArrayList<>(segments);

        // remove quotes around segment
        sanitizeSegments(internalSegments);

        if (!sessionActive) {
            if (replace) {
                // Replacing discards every segment buffered before.
                Crisp.pendingSegments = internalSegments;
                replaceSegments = true;
            } else {
                Crisp.pendingSegments.addAll(internalSegments);
            }
        } else {
            boolean sent = SocketManager.getInstance().setSessionSegments(internalSegments, replace);

            // When not sent, the pending segments and replace flag are kept.
            if (sent) {
                Crisp.pendingSegments.clear();
                replaceSegments = false;
            }
        }
    }

    /**
     * Push a {@link SessionEvent} to track a visitor's actions.
     * <ul>
     * <li>If the session is not yet initialized the event will be kept on the user device until
     * the session is successfully initialized, before it's pushed to the API.</li>
     * </ul>
     *
     * @param sessionEvent session event to push
     */
    public static void pushSessionEvent(@NonNull SessionEvent sessionEvent) {
        // A mutable copy, so the pending list can grow from it.
        pushSessionEvents(new ArrayList<>(Collections.singleton(sessionEvent)));
    }

    /**
     * Push multiple {@link SessionEvent}s to track a visitor's actions.
     * <ul>
     * <li>If the session is not yet initialized the event will be kept on the user device
     * in the order they're pushed and will be played respecting the same order before it's
     * pushed to the API.</li>
     * </ul>
     *
     * @param sessionEvents array of session events to push
     */
    public static void pushSessionEvents(@NonNull List<SessionEvent> sessionEvents) {
        if (!sessionActive) {
            // Events are kept in push order and sent in that order by startSession.
            pendingSessionEvents.addAll(sessionEvents);
        } else {
            SocketManager.getInstance().pushSessionEvents(sessionEvents);
        }
    }

    /**
     * Set a user avatar URL to the current session.
     * <ul>
     * <li>If the session is not yet initialized, the data will be kept on the user device until
     * the session is successfully initialized, before it's pushed to the API.</li>
     * </ul>
     *
     * @param avatar URL of the image to set in the avatar of the user
     * @return boolean. Whether avatar URL was set. avatar may be rejected when not a valid URL
     */
    public static boolean setUserAvatar(@NonNull String avatar) {
        // The avatar is validated even when only buffered. An invalid value returns false and
        // leaves any earlier pending avatar in place.
        final URL url = Validators.toUrl(avatar);
        if (url == null) {
            return false;
        }
        if (!sessionActive) {
            userAvatar = avatar;
        } else if (SocketManager.getInstance().setUserAvatar(url)) {
            userAvatar = null;
        }
        // This is true whenever the URL is valid, whether or not the send was accepted.
        return true;
    }

    /**
     * Set the company name for the current visitor.
     * <ul>
     * <li>If the session is not yet initialized, the data will be kept on the user device until
     * the session is successfully initialized, before it's pushed to the API.</li>
     * </ul>
     *
     * @param company company info
     */
    public static void setUserCompany(@NonNull Company company) {
        if (!sessionActive) {
            userCompany = company;
        } else if (SocketManager.getInstance().setUserCompany(company)) {
            userCompany = null;
        }
    }

    /**
     * Set an email address to the current session.
     * <ul>
     * <li>If the session is not yet initialized, the data will be kept on the user device until the
     * session is successfully initialized, before it's pushed to the API.</li>
     * </ul>
     *
     * @param email the user's email address
     * @return whether the email was set (rejected when not an email)
     */
    public static boolean setUserEmail(@NonNull String email) {
        // The same rules as setUserAvatar apply. The return reflects validation only.
        if (!Validators.isEmail(email)) {
            return false;
        }
        if (!sessionActive) {
            userEmail = email;
        } else if (SocketManager.getInstance().setUserEmail(email)) {
            userEmail = null;
        }
        return true;
    }

    /**
     * Set a nickname for the current session.
     * <ul>
     * <li>If the session is not yet initialized the data will be kept on the user device until
     * the session is successfully initialized, before it's pushed to the API.</li>
     * </ul>
     *
     * @param nickname the user's nickname
     */
    public static void setUserNickname(@NonNull String nickname) {
        if (!sessionActive) {
            userNickname = nickname;
        } else if (SocketManager.getInstance().setUserNickname(nickname)) {
            userNickname = null;
        }
    }

    /**
     * Set a phone number for the current session.
     * <ul>
     * <li>If the session is not yet initialized the data will be kept on the user device until
     * the session is successfully initialized, before it's pushed to the API.</li>
     * </ul>
     *
     * @param phone the user's phone number
     * @return whether the phone was set (rejected when not a phone)
     */
    public static boolean setUserPhone(@NonNull String phone) {
        if (!Validators.isPhone(phone)) {
            return false;
        }
        if (!sessionActive) {
            userPhone = phone;
        } else if (SocketManager.getInstance().setUserPhone(phone)) {
            userPhone = null;
        }
        return true;
    }

    /**
     * Enable or disable the notifications.
     *
     * @param context the activity context
     * @param enabled boolean Enable or disable.
     */
    public static void enableNotifications(@NonNull Context context, boolean enabled) {
        final ClientSession session = ClientSession.get(context.getApplicationContext());
        // Checking the SDK configuration state.
        if (sdkDisabled || session.getWebsiteId() == null) {
            return;
        }
        session.setNotificationsEnabled(enabled);
    }

    /**
     * Show a message in the chatbox.
     *
     * @param content message to show as {@link Content}
     */
    public static void showMessage(@NonNull Content content) {
        if (!sessionActive) {
            // Messages are queued in call order and shown when startSession runs.
            Crisp.pendingContents.add(content);
        } else {
            SocketManager.getInstance().showMessages(Collections.singletonList(content));
        }
    }

    /**
     * Send messages from the {@link #pendingContents} queue, then empty the queue.
     */
    private static void sendPendingContents() {
        SocketManager.getInstance().showMessages(pendingContents);
        // The queue is cleared whatever showMessages did with it.
        pendingContents.clear();
    }

    /**
     * Open search interface in the helpdesk.
     *
     * @param context the activity context
     */
    public static void searchHelpdesk(@NonNull Context context) {
        final SettingsEvent settings = ClientSession.get(context.getApplicationContext()).getSettingsEvent();
        // Even with settings known, handleSettings still defers while the chat is closed.
        if (settings != null) {
            // Will be called immediately
            Crisp.handleSettings(settings);
        } else {
            // Reset pending article and store that search requested.
            // Search will be called on settings event
            Crisp.pendingArticle = null;
            Crisp.pendingSearch = true;
        }
    }

    private static void handleSettings(@NonNull SettingsEvent settings) {
        // With the chat closed, the search is kept for onChatStarted to replay.
        if (!Crisp.chatOpen) {
            // Reset pending article and store that search requested.
            // Search will be called on chat opened
            Crisp.pendingArticle = null;
            Crisp.pendingSearch = true;
        } else {
            // Open now and reset search
            if (settings.isHelpdeskEnabled()) {
                SocketManager.getInstance().searchHelpdesk();
            }
            Crisp.pendingSearch = false;
        }
    }

    /**
     * Open a helpdesk article interface in the helpdesk.
     *
     * @param context   the activity context
     * @param articleID the article id
     * @param locale    the article locale
     */
    public static void openHelpdeskArticle(@NonNull Context context, @NonNull String articleID, @NonNull String locale) {
        openHelpdeskArticle(context, articleID, locale, null, null);
    }

    /**
     * Open a helpdesk article interface in the helpdesk.
     *
     * @param context   the activity context
     * @param articleID the article id
     * @param locale    the article locale
     * @param query     optional query
     */
    public static void openHelpdeskArticle(@NonNull Context context, @NonNull String articleID, @NonNull String locale, @Nullable String query) {
        openHelpdeskArticle(context, articleID, locale, query, null);
    }

    /**
     * Open a helpdesk article interface in the helpdesk.
     *
     * @param context    the activity context
     * @param articleID  the article id
     * @param locale     the article locale
     * @param query      optional query
     * @param searchPath optional path
     */
    public static void openHelpdeskArticle(@NonNull Context context, @NonNull String articleID, @NonNull String locale, @Nullable String query, @Nullable String searchPath) {
        // An article request cancels any pending search.
        Crisp.pendingSearch = false;
        // The article is stored before trying. It is cleared only once opened with the chat open;
        // otherwise onChatStarted or onSettingsReceived replays it.
        Crisp.pendingArticle = new HelpdeskAction.Article(articleID, locale, query, searchPath);
        openArticle(context, Crisp.pendingArticle);
    }

    private static void openArticle(@NonNull Context context, @NonNull HelpdeskAction.Article article) {
        final SettingsEvent settings = ClientSession.get(context.getApplicationContext()).getSettingsEvent();
        // Without settings, the article stays pending until onSettingsReceived.
        if (settings != null) {
            // Will be called immediately
            Crisp.openArticleWithSettings(settings, article);
        }
    }

    private static void openArticleWithSettings(@NonNull SettingsEvent settings, @NonNull HelpdeskAction.Article article) {
        // With the chat closed, the article stays pending.
        if (Crisp.chatOpen) {
            if (settings.isHelpdeskEnabled()) {
                SocketManager.getInstance().openHelpdeskArticle(article);
            }
            Crisp.pendingArticle = null;
        }
    }

    /**
     * Subscribe to the SDK events through the provided {@link EventsCallback} implementation
     *
     * @param callback the {@link EventsCallback} implementation
     */
    public static void addCallback(@NonNull EventsCallback callback) {
        synchronized (callbacks) {
            // A callback equal to one already registered is not added again.
            if (indexOfCallback(callback) == -1) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Unsubscribe from the SDK events by removing the given {@link EventsCallback} implementation
     *
     * @param callback the {@link EventsCallback} implementation to remove
     */
    public static void removeCallback(@NonNull EventsCallback callback) {
        synchronized (callbacks) {
            int indexOfCallback = indexOfCallback(callback);
            if (indexOfCallback > -1) {
                callbacks.remove(indexOfCallback);
            }
        }
    }

    /**
     * Return an index of the corresponding callback.
     *
     * @param callback the {@link EventsCallback} to search
     * @return the index of this callback or {@code -1} if not
     */
    private static int indexOfCallback(@NonNull EventsCallback callback) {
        // Matching uses equals rather than identity, so an equal instance removes the registered
        // one.
        int index = 0;
        for (EventsCallback eventsCallback : callbacks) {
            if (callback.equals(eventsCallback)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Reflection call of no-argument methods
     *
     * @param method the {@link EventsCallback} method
     */
    private static void invokeCallbacks(@NonNull Method method) {
        invokeCallbacks(method, null);
    }

    /**
     * Call the given method on all the registered {@link EventsCallback}s, logging any failed call.
     *
     * @param method the {@link EventsCallback} method
     * @param param  the target parameter (if exist)
     */
    private static void invokeCallbacks(@NonNull Method method, @Nullable Object param) {
        // Callbacks run while the lock is held, so add and remove from other threads wait until
        // dispatch ends.
        synchronized (callbacks) {
            for (EventsCallback callback : callbacks) {
                try {
                    // A null param selects the no-argument form, so one-argument methods must
                    // always be given a non-null value.
                    if (param != null) {
                        method.invoke(callback, param);
                    } else {
                        method.invoke(callback);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.w(TAG, "Failed to call EventsCallback." + method.getName() + '('
                            + (param != null ? param.getClass().getSimpleName() : "")
                            + ')');
                }
            }
        }
    }

    /**
     * Call all callbacks {@link EventsCallback#onSessionLoaded(String)} subscribers about
     * loading new session with passed {@code sessionId}
     *
     * @param sessionId the created session identifier
     */
    private static void notifySessionLoaded(@NonNull String sessionId) {
        try {
            // The method is looked up by name. Renaming an EventsCallback method breaks this only
            // at runtime, with a debug log.
            Method method = EventsCallback.class.getMethod("onSessionLoaded", String.class);
            invokeCallbacks(method, sessionId);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "EventsCallback.onSessionLoaded(String) method not found");
        }
    }

    /**
     * Call all callbacks {@link EventsCallback#onChatOpened()} subscribers about open event
     */
    private static void notifyChatOpened() {
        try {
            Method method = EventsCallback.class.getMethod("onChatOpened");
            invokeCallbacks(method);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "EventsCallback.onChatOpened() method not found");
        }
    }

    /**
     * Call all callbacks {@link EventsCallback#onChatClosed()} subscribers about close event
     */
    private static void notifyChatClosed() {
        try {
            Method method = EventsCallback.class.getMethod("onChatClosed");
            invokeCallbacks(method);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "EventsCallback.onChatClosed() method not found");
        }
    }

    /**
     * Call all callbacks {@link EventsCallback#onMessageSent(Message)} subscribers about sent message
     */
    private static void dispatchMessageSent(@NonNull Message message) {
        try {
            Method method = EventsCallback.class.getMethod("onMessageSent", Message.class);
            invokeCallbacks(method, message);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "EventsCallback.onMessageSent(Message) method not found");
        }
    }

    /**
     * Call all callbacks {@link EventsCallback#onMessageReceived(Message)} subscribers about received message
     */
    private static void dispatchMessageReceived(@NonNull Message message) {
        try {
            Method method = EventsCallback.class.getMethod("onMessageReceived", Message.class);
            invokeCallbacks(method, message);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "EventsCallback.onMessageReceived(Message) method not found");
        }
    }

    /**
     * Forward the push token when a session is active
     *
     * @param context   the activity context
     * @param pushToken the push token to update
     */
    public static void setPushToken(@NonNull Context context, @NonNull String pushToken) {
        if (!sessionActive) {
            return;
        }
        SocketManager.getInstance().setPushToken(context, pushToken);
    }

    /**
     * Save application context on new activity start for later usage
     *
     * @param context actual Activity Context
     */
    static void setAppContext(@NonNull final Context context) {
        // Only the application context is kept, so no activity is held by this static field.
        appContext = context.getApplicationContext();
    }

    /**
     * Return saved application context
     *
     * @return application context
     */
    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Test a session key matches {@link #SESSION_KEY_PATTERN}, logging an error if it doesn't.
     *
     * @param key the key for session persistent data
     * @return a boolean to indicate whether the session key is valid or not
     */
    private static boolean isValidSessionKey(@NonNull String key) {
        // The whole key must match. "plan-2" passes; "plan.2", an empty key or a 51-character key
        // is rejected.
        boolean match = SESSION_KEY_PATTERN.matcher(key).matches();
        if (!match) {
            Log.e(TAG, "Trying to set session data with invalid \"" + key + "\" key, ignoring..."
                    + "\nSession data key must match the " + SESSION_KEY_PATTERN.pattern() + " pattern");
        }
        return match;
    }

    /**
     * Send session data to the backend and clear data once sent
     */
    private static void sendSessionData() {
        // The buffered data is cleared only when SocketManager accepts it.
        if (SocketManager.getInstance().setSessionData(sessionData)) {
            JsonUtils.clear(sessionData);
        }
    }

    /**
     * Drop empty segments and remove quotes surrounding a segment
     *
     * @param segments array of segments
     */
    private static void sanitizeSegments(@NonNull List<String> segments) {
        // For example, "'vip'" and "'vip\"" become "vip", "''a''" becomes "'a'", and "''" or "'"
        // is dropped. Only one pair of quotes is stripped, and whitespace is kept.
        for (ListIterator<String> it = segments.listIterator(); it.hasNext(); ) {
            String segment = it.next();

            int length = segment.length();

            if (length == 0) {
                Log.e(TAG, "Trying to set empty session segment, ignoring...");
                it.remove();
                continue;
            }

            int lastCharIndex = length - 1;

            char firstChar = segment.charAt(0);
            char lastChar = segment.charAt(lastCharIndex);

            if (QUOTE_CHARS.contains(firstChar) && QUOTE_CHARS.contains(lastChar)) {
                // A length of 1 or 2 means the quotes enclose nothing, since a single quote counts
                // as both first and last character.
                if (length < 3) {
                    Log.e(TAG, "Session segment \"" + segment + "\" is empty after trimming quotes (' or \"), ignoring...");
                    it.remove();
                    continue;
                }

                it.set(segment.substring(1, lastCharIndex));
            }
        }
    }

    /**
     * Push pending events to the server
     */
    private static void sendPendingEvents() {
        SocketManager.getInstance().pushSessionEvents(pendingSessionEvents);
        pendingSessionEvents.clear();
    }

    /**
     * Clear all pending session data
     */
    private static void resetState() {
        // Only pending data is cleared. sessionActive, chatOpen, sdkDisabled, callbacks and stored
        // tokens stay as they are.
        Crisp.userAvatar = null;
        Crisp.userCompany = null;
        Crisp.userEmail = null;
        Crisp.userNickname = null;
        Crisp.userPhone = null;
        JsonUtils.clear(sessionData);
        Crisp.pendingSessionEvents.clear();
        Crisp.pendingSegments.clear();
        Crisp.replaceSegments = false;
        Crisp.pendingContents.clear();
        Crisp.pendingSearch = false;
        Crisp.pendingArticle = null;
    }

    /**
     * Called when the chat activity starts
     *
     * @param context Activity context
     */
    static void onChatStarted(@NonNull Context context) {
        // chatOpen must be true before the replay, because opening an article or search only acts
        // while the chat is open.
        Crisp.chatOpen = true;
        notifyChatOpened();
        // A pending article takes precedence over a pending search.
        if (Crisp.pendingArticle != null) {
            openArticle(context, Crisp.pendingArticle);
        } else if (Crisp.pendingSearch) {
            searchHelpdesk(context);
        }
    }

    /**
     * Called when the chat activity stops
     *
     * @param context Activity context
     */
    static void onChatStopped(@NonNull Context context) {
        Crisp.chatOpen = false;
        ChatState.reset();
        notifyChatClosed();
    }

    /**
     * Handler called each time a Settings event is received
     *
     * @param settings event object
     */
    public static void onSettingsReceived(@NonNull SettingsEvent settings) {
        if (Crisp.pendingArticle != null) {
            openArticleWithSettings(settings, Crisp.pendingArticle);
        } else if (Crisp.pendingSearch) {
            handleSettings(settings);
        }
    }

    /**
     * Disable SDK functionality
     */
    public static void disableSdk() {
        // Only configure, setTokenID and enableNotifications check this flag. The other setters
        // keep working.
        sdkDisabled = true;
    }

    /**
     * Enable SDK functionality
     */
    public static void enableSdk() {
        sdkDisabled = false;
        // Marking the session inactive makes later setters buffer again until the next
        // startSession.
        sessionActive = false;
    }

    /**
     * Marks the session as loaded, notifies callbacks and sends all pending data
     *
     * @param sessionId SDK session identifier
     */
    public static void startSession(@NonNull String sessionId) {
        // The flag is set first so the setters below send values instead of buffering them again.
        // Each accepted value resets its pending field.
        Crisp.sessionActive = true;
        notifySessionLoaded(sessionId);

        if (Crisp.userAvatar != null) {
            setUserAvatar(Crisp.userAvatar);
        }
        if (Crisp.userCompany != null) {
            setUserCompany(Crisp.userCompany);
        }
        if (Crisp.userEmail != null) {
            setUserEmail(Crisp.userEmail);
        }
        if (Crisp.userNickname != null) {
            setUserNickname(Crisp.userNickname);
        }
        if (Crisp.userPhone != null) {
            setUserPhone(Crisp.userPhone);
        }
        if (!JsonUtils.isEmpty(sessionData)) {
            sendSessionData();
        }
        if (!Crisp.pendingSessionEvents.isEmpty()) {
            sendPendingEvents();
        }
        if (!pendingSegments.isEmpty()) {
            // The buffered segments were sanitized when set, so a copy of them is sent as it is.
            if (SocketManager.getInstance().setSessionSegments(new ArrayList<>(pendingSegments), replaceSegments)) {
                pendingSegments.clear();
                replaceSegments = false;
            }
        }
        if (!Crisp.pendingContents.isEmpty()) {
            sendPendingContents();
        }
    }

    /**
     * Will be called when a message is sent by the chatbox user to dispatch it through
     * {@link EventsCallback}.
     *
     * @param message the sent message
     */
    public static void notifyMessageSent(@NonNull Message message) {
        dispatchMessageSent(message);
    }

    /**
     * Will be called when a message is received by the chatbox user to dispatch it through
     * {@link EventsCallback}.
     *
     * @param message the received message
     */
    public static void notifyMessageReceived(@NonNull Message message) {
        dispatchMessageReceived(message);
    }

}
