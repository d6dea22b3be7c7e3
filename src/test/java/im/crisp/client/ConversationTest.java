/*
 * Drives the chat screen through its views under Robolectric: typing into the compose field and
 * clicking send, feeding operator lines into RelayStub, and asking for helpdesk pages before or
 * after the chat opens. Results are read back from the TextView children of the message list, the
 * helpdesk WebView's last loaded URL and the header text. The events recorder and the RelayStub
 * session confirm what crossed the socket.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.internal.utils.ChatState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends RelayTestSupport {

    /**
     * Assumes every child of the message list is a TextView and returns their texts in display
     * order, so an empty list means nothing was shown.
     */
    private static List<String> conversation(ChatActivity activity) {
        ViewGroup messages = activity.findViewById(R.id.crisp_sdk_chat_messages);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            texts.add(((TextView) messages.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Fills the compose field and clicks send, as a user would.
     */
    private static void type(ChatActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.crisp_sdk_chat_compose)).setText(text);
        activity.findViewById(R.id.crisp_sdk_chat_send).performClick();
    }

    @Test
    public void aTypedMessageIsSentShownAndReported() {
        Crisp.configure(context, "acme");
        ChatActivity activity = openChat();
        // The blank message is expected to be dropped and the second one trimmed of its spaces.
        // Exactly one message, Hello, must then be shown and stored by the relay, and the compose
        // field must be cleared.
        type(activity, "   ");
        type(activity, " Hello ");
        await(() -> events.calls.contains("sent Hello"));

        assertEquals(Collections.singletonList("Hello"), conversation(activity));
        assertEquals(1, relay.session(Crisp.getSessionIdentifier(context)).messages.size());
        assertEquals("", ((TextView) activity.findViewById(R.id.crisp_sdk_chat_compose)).getText().toString());
    }

    @Test
    public void anOperatorMessageIsShownAndReported() {
        Crisp.configure(context, "acme");
        ChatActivity activity = openChat();
        // handleLine takes the session ID, a single space and then the text, the same form that
        // RelayStub.main reads line by line from standard input.
        relay.handleLine(Crisp.getSessionIdentifier(context) + " Hi, how can I help?");
        await(() -> events.calls.contains("received Hi, how can I help?"));

        assertEquals(Collections.singletonList("Hi, how can I help?"), conversation(activity));
    }

    @Test
    public void aMessageShownBeforeTheSessionAppearsOnceJoined() {
        Crisp.configure(context, "acme");
        // Queued before any session exists, the message is expected to appear once the chat joins.
        Crisp.showMessage(new Content("Welcome aboard"));
        ChatActivity activity = openChat();

        assertEquals(Collections.singletonList("Welcome aboard"), conversation(activity));
    }

    @Test
    public void anArticleAskedForBeforeTheChatOpensShowsOnceSettingsAreIn() {
        Crisp.configure(context, "acme");
        // Asked for before the chat opens. The test expects the helpdesk WebView to become visible
        // once the website settings arrive, with the search text appended as the query parameter
        // and the header switched to helpdesk mode.
        Crisp.openHelpdeskArticle(context, "42", "en", "refund");
        ChatActivity activity = openChat();
        WebView helpdesk = activity.findViewById(R.id.crisp_sdk_chat_helpdesk);

        assertEquals(View.VISIBLE, helpdesk.getVisibility());
        assertEquals("https://help.example.com/en/article/42?query=refund", shadowOf(helpdesk).getLastLoadedUrl());
        assertEquals(context.getString(R.string.crisp_sdk_chat_chat_header_mode_helpdesk),
                ((TextView) activity.findViewById(R.id.crisp_sdk_chat_header)).getText().toString());
    }

    @Test
    public void searchingTheHelpdeskShowsTheSearchPageUntilTheChatCloses() {
        Crisp.configure(context, "acme");
        ChatActivity activity = openChat();
        // The search is requested while the chat is open. Closing the chat afterwards must also
        // clear the helpdesk flag kept in ChatState.
        Crisp.searchHelpdesk(context);

        assertEquals("https://help.example.com/search", shadowOf((WebView) activity.findViewById(R.id.crisp_sdk_chat_helpdesk)).getLastLoadedUrl());
        closeChat();
        assertFalse(ChatState.isHelpdeskOpen());
    }

    @Test
    public void aWebsiteWithTheHelpdeskOffNeverShowsIt() {
        // This website's settings are expected to turn the helpdesk off. Neither the earlier
        // article request nor the later search may then open it, and the chat panel stays on
        // screen.
        Crisp.configure(context, "plain");
        Crisp.openHelpdeskArticle(context, "42", "en");
        ChatActivity activity = openChat();
        Crisp.searchHelpdesk(context);

        assertFalse(ChatState.isHelpdeskOpen());
        assertEquals(View.GONE, activity.findViewById(R.id.crisp_sdk_chat_helpdesk).getVisibility());
        assertTrue(activity.findViewById(R.id.crisp_sdk_chat_panel).isShown());
    }
}
