package im.crisp.client.internal.utils;

import androidx.annotation.Nullable;

import im.crisp.client.internal.actions.HelpdeskAction;

/**
 * What the chat screen shows besides the conversation: whether the helpdesk is open, and which
 * article (none for the search page).
 */
public final class ChatState {

    private static boolean helpdeskOpen;
    @Nullable
    private static HelpdeskAction.Article article;

    private ChatState() {
    }

    public static void openHelpdesk(@Nullable HelpdeskAction.Article article) {
        ChatState.helpdeskOpen = true;
        ChatState.article = article;
    }

    public static boolean isHelpdeskOpen() {
        return helpdeskOpen;
    }

    @Nullable
    public static HelpdeskAction.Article getArticle() {
        return article;
    }

    /**
     * Returns to the plain chat.
     */
    public static void reset() {
        helpdeskOpen = false;
        article = null;
    }
}
