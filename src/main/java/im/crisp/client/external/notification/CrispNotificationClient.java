package im.crisp.client.external.notification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.session.ClientSession;

/**
 * Reads the intent of a chat notification: its extras name the website and the session it is
 * about.
 */
public final class CrispNotificationClient {

    public static final String EXTRA_WEBSITE_ID = "crisp_website_id";
    public static final String EXTRA_SESSION_ID = "crisp_session_id";

    private CrispNotificationClient() {
    }

    /**
     * @return whether the intent comes from a chat notification
     */
    public static boolean isCrispIntent(@Nullable Intent intent) {
        return intent != null && intent.getStringExtra(EXTRA_WEBSITE_ID) != null;
    }

    /**
     * @return whether the notification is about the configured website
     */
    public static boolean isCurrentSession(@NonNull Context context, @NonNull Intent intent) {
        return getWebsite(intent).equals(ClientSession.get(context.getApplicationContext()).getWebsiteId());
    }

    /**
     * @return whether the notification names a session
     */
    public static boolean isSessionExist(@NonNull Context context, @NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_SESSION_ID) != null;
    }

    @NonNull
    public static String getWebsite(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_WEBSITE_ID);
    }
}
