package im.crisp.client.internal.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

/**
 * The state of the chat for the whole process. The website, token and session IDs and the
 * notifications switch are kept in the app's preferences, so they survive a restart; the last
 * joined session and settings events are kept in memory.
 */
public final class ClientSession {

    private static final String PREFERENCES = "crisp_sdk_session";
    private static final String WEBSITE_ID = "website_id";
    private static final String TOKEN_ID = "token_id";
    private static final String SESSION_ID = "session_id";
    private static final String NOTIFICATIONS_ENABLED = "notifications_enabled";

    private static ClientSession instance;

    private final SharedPreferences preferences;
    @Nullable
    private SessionJoinedEvent sessionJoinedEvent;
    @Nullable
    private SettingsEvent settingsEvent;

    private ClientSession(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Creates the session on the app's preferences the first time, then returns it.
     */
    @NonNull
    public static synchronized ClientSession get(@NonNull Context context) {
        if (instance == null) {
            instance = new ClientSession(context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        }
        return instance;
    }

    /**
     * @return the session made by {@link #get(Context)}, or null before it
     */
    public static ClientSession getInstance() {
        return instance;
    }

    @Nullable
    public String getWebsiteId() {
        return preferences.getString(WEBSITE_ID, null);
    }

    public void setWebsiteId(@NonNull String websiteId) {
        preferences.edit().putString(WEBSITE_ID, websiteId).apply();
    }

    @Nullable
    public String getTokenId() {
        return preferences.getString(TOKEN_ID, null);
    }

    public void setTokenId(@Nullable String tokenId) {
        preferences.edit().putString(TOKEN_ID, tokenId).apply();
    }

    @Nullable
    public String getSessionId() {
        return preferences.getString(SESSION_ID, null);
    }

    @Nullable
    public SessionJoinedEvent getSessionJoinedEvent() {
        return sessionJoinedEvent;
    }

    /**
     * Keeps the event and stores its session ID.
     */
    public void setSessionJoinedEvent(@NonNull SessionJoinedEvent sessionJoinedEvent) {
        this.sessionJoinedEvent = sessionJoinedEvent;
        preferences.edit().putString(SESSION_ID, sessionJoinedEvent.getSessionId()).apply();
    }

    /**
     * Drops the session ID and the joined session event.
     */
    public void clearSession() {
        sessionJoinedEvent = null;
        preferences.edit().remove(SESSION_ID).apply();
    }

    @Nullable
    public SettingsEvent getSettingsEvent() {
        return settingsEvent;
    }

    public void setSettingsEvent(@NonNull SettingsEvent settingsEvent) {
        this.settingsEvent = settingsEvent;
    }

    public boolean isNotificationsEnabled() {
        return preferences.getBoolean(NOTIFICATIONS_ENABLED, false);
    }

    public void setNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean(NOTIFICATIONS_ENABLED, enabled).apply();
    }
}
