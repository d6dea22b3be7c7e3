/*
 * Robolectric tests that open ChatActivity against the relay, events, context and helpers of
 * RelayTestSupport. Each test configures a website, then checks the sheet state, the texts and
 * colour shown, the order of lifecycle events, or the handling of notification intents.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.session.ClientSession;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric runs the Android framework code on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends RelayTestSupport {

    /**
     * Assumes the header's background is a plain ColorDrawable; the cast fails for any other
     * drawable.
     */
    private static int headerColor(ChatActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.crisp_sdk_chat_header).getBackground()).getColor();
    }

    private static String text(ChatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openingTheChatExpandsTheSheetWithTheWebsitesTexts() {
        // "acme" is a website whose settings override the welcome text, the header text and the
        // colour.
        Crisp.configure(context, "acme");
        ChatActivity activity = openChat();

        String sessionId = Crisp.getSessionIdentifier(context);
        assertEquals("acme", relay.session(sessionId).websiteId);
        // The exact order of lifecycle events: opened first, then loaded with the new session's
        // ID.
        assertEquals(Arrays.asList("opened", "loaded " + sessionId), events.calls);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.crisp_sdk_bottomsheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals("Hello from Acme, ask us anything!", text(activity, R.id.crisp_sdk_chat_welcome));
        assertEquals("Talk to Acme", text(activity, R.id.crisp_sdk_chat_header));
        assertEquals(0xFF00695C, headerColor(activity));
    }

    @Test
    public void aWebsiteWithoutOverridesShowsTheBundledTextsInItsColour() {
        // "plain" has no overrides, so the header falls back to the bundled string and the
        // deep-orange theme colour, while the welcome text still names the website.
        Crisp.configure(context, "plain");
        ChatActivity activity = openChat();

        assertEquals("Hi, welcome to Plain! How can we help?", text(activity, R.id.crisp_sdk_chat_welcome));
        assertEquals(context.getString(R.string.crisp_sdk_chat_chat_header_mode_chat), text(activity, R.id.crisp_sdk_chat_header));
        assertEquals(context.getColor(R.color.crisp_sdk_theme_deeporange_regular), headerColor(activity));
    }

    @Test
    public void withoutTheRelayTheWelcomeTextWaitsForTheSettings() {
        // The relay is stopped before configuring, so the connection fails and the settings never
        // arrive.
        relay.stop();
        Crisp.configure(context, "acme");
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        // Waits for the warning SocketManager logs when the connection fails.
        await(() -> ShadowLog.getLogsForTag(Crisp.TAG).stream().anyMatch(log -> log.msg.startsWith("Could not connect")));

        // With no settings, ChatFragment sets a null welcome text, which reads back as empty.
        assertEquals("", text(chat.get(), R.id.crisp_sdk_chat_welcome));
    }

    @Test
    public void anUnconfiguredChatLogsAndFinishes() {
        // Only onCreate runs, with no website configured; the activity is expected to finish and
        // log an error under the "CRISP" tag.
        ActivityController<ChatActivity> unconfigured = Robolectric.buildActivity(ChatActivity.class).create();

        assertTrue(unconfigured.get().isFinishing());
        assertTrue(ShadowLog.getLogsForTag("CRISP").stream().anyMatch(log -> log.type == Log.ERROR));
        unconfigured.destroy();
    }

    @Test
    public void hidingTheSheetFinishesAndClosesTheChat() {
        Crisp.configure(context, "acme");
        ChatActivity activity = openChat();

        // Hiding the sheet is expected to finish the activity; the last lifecycle event must then
        // be closed.
        BottomSheetBehavior.from(activity.findViewById(R.id.crisp_sdk_bottomsheet)).setState(BottomSheetBehavior.STATE_HIDDEN);
        await(activity::isFinishing);
        closeChat();

        assertEquals("closed", events.calls.get(events.calls.size() - 1));
    }

    @Test
    public void aNotificationForAnotherWebsiteReconfiguresAndShowsTheChatOnce() {
        Crisp.configure(context, "acme");
        ChatActivity activity = openChat();

        Intent notification = new Intent(context, ChatActivity.class)
                .putExtra(CrispNotificationClient.EXTRA_WEBSITE_ID, "plain")
                .putExtra(CrispNotificationClient.EXTRA_SESSION_ID, "session_1");
        // The notification names another website and a session, so the chat is expected to switch
        // to "plain" and join a session on it.
        chat.newIntent(notification);
        await(() -> Crisp.getSessionIdentifier(context) != null
                && "plain".equals(relay.session(Crisp.getSessionIdentifier(context)).websiteId));

        assertEquals("plain", ClientSession.get(context).getWebsiteId());
        // A single child in the placeholder shows the chat fragment was not added a second time.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.crisp_sdk_fragment_content_placeholder)).getChildCount());
        assertEquals("Hi, welcome to Plain! How can we help?", text(activity, R.id.crisp_sdk_chat_welcome));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNotificationNamingNoSessionFinishes() {
        Crisp.configure(context, "acme");
        ChatActivity activity = openChat();

        // With no session ID in the notification, the activity is expected to finish right away,
        // without waiting.
        chat.newIntent(new Intent(context, ChatActivity.class).putExtra(CrispNotificationClient.EXTRA_WEBSITE_ID, "plain"));

        assertTrue(activity.isFinishing());
    }
}
