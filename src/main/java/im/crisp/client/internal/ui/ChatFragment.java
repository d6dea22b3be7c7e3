/*
 * Runs the chat screen's fragment. It inflates its layout, wires the send button and hands the
 * host activity its bottom sheet. While started it is a SocketManager observer, so every change
 * calls onChanged. onChanged redraws the whole view from shared state: the theme colour, the
 * session settings, the socket's message list and ChatState.
 */
package im.crisp.client.internal.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import im.crisp.client.R;
import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.internal.actions.HelpdeskAction;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.theme.ThemeHelper.ChatStrings;
import im.crisp.client.internal.theme.ThemeHelper.ThemeColor;
import im.crisp.client.internal.utils.ChatState;
import im.crisp.client.internal.websocket.SocketManager;

/**
 * The chat: a header, the welcome text, the conversation and a compose field, or the helpdesk
 * in place of all but the header. It follows {@link SocketManager} and {@link ChatState} while
 * it is shown.
 */
public final class ChatFragment extends Fragment implements SocketManager.Observer {

    private TextView header;
    private TextView welcome;
    private View chatPanel;
    private LinearLayout conversation;
    private EditText compose;
    private WebView helpdesk;

    /**
     * Passing the layout to the Fragment constructor lets Fragment inflate it; onViewCreated then
     * only looks views up in it.
     */
    public ChatFragment() {
        super(R.layout.crisp_sdk_fragment_chat);
    }

    /**
     * Caches every view that onChanged writes to. onStart, which calls onChanged, runs after this,
     * so the fields are set before the first redraw. The cast requires the host to be a
     * ChatActivity, else it throws ClassCastException.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(R.id.crisp_sdk_chat_header);
        welcome = view.findViewById(R.id.crisp_sdk_chat_welcome);
        chatPanel = view.findViewById(R.id.crisp_sdk_chat_panel);
        conversation = view.findViewById(R.id.crisp_sdk_chat_messages);
        compose = view.findViewById(R.id.crisp_sdk_chat_compose);
        helpdesk = view.findViewById(R.id.crisp_sdk_chat_helpdesk);
        Button send = view.findViewById(R.id.crisp_sdk_chat_send);
        send.setText(ChatStrings.getFormSendHint(requireContext()));
        send.setOnClickListener(v -> sendMessage());
        ((ChatActivity) requireActivity()).setupBottomSheet();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The call to onChanged right after registering shows any state that changed while the
        // fragment was stopped, since no notification reached it then.
        SocketManager.getInstance().addObserver(this);
        onChanged();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no redraw is requested for a stopped fragment.
        SocketManager.getInstance().removeObserver(this);
        super.onStop();
    }

    /**
     * The text is trimmed, so a blank or all-space entry is never sent. The field is cleared only
     * when SocketManager accepts the message, which it does only while a session is joined; before
     * that, the typed text stays in the field.
     */
    private void sendMessage() {
        String text = compose.getText().toString().trim();
        if (!text.isEmpty() && SocketManager.getInstance().sendMessage(new Content(text))) {
            compose.setText("");
        }
    }

    @Override
    public void onChanged() {
        Context context = requireContext();
        ThemeColor themeColor = ThemeColor.getThemeColor();
        header.setBackgroundColor(themeColor.getRegular(context));
        header.setTextColor(themeColor.getReverse(context));
        // The welcome text names the website, so it waits for the settings.
        welcome.setText(ClientSession.getInstance().getSettingsEvent() != null ? ChatStrings.getWelcomeMessage(context) : null);
        // Until a session is joined, the field says that messages can't be sent yet.
        compose.setHint(ChatStrings.getFormFieldMessage(context, SocketManager.getInstance().isJoined()));

        // The list is rebuilt from scratch on each change. For example, with 3 messages shown and
        // one more arriving, the 3 rows are removed and 4 are added.
        conversation.removeAllViews();
        for (Message message : SocketManager.getInstance().getMessages()) {
            TextView text = new TextView(context);
            text.setText(message.getContent().getText());
            // The user's own messages align to the end; every other sender aligns to the start.
            text.setGravity(message.getFrom() == Message.From.USER ? Gravity.END : Gravity.START);
            conversation.addView(text);
        }

        boolean helpdeskOpen = ChatState.isHelpdeskOpen();
        header.setText(helpdeskOpen ? ChatStrings.getChatHeaderModeHelpdesk(context) : ChatStrings.getChatHeaderModeChat(context));
        // Exactly one of the chat panel and the helpdesk web view is visible at a time.
        chatPanel.setVisibility(helpdeskOpen ? View.GONE : View.VISIBLE);
        helpdesk.setVisibility(helpdeskOpen ? View.VISIBLE : View.GONE);
        if (helpdeskOpen) {
            // The helpdesk opens only once settings with a helpdesk are in, see Crisp.
            String helpdeskUrl = ClientSession.getInstance().getSettingsEvent().settings.helpdeskUrl;
            HelpdeskAction.Article article = ChatState.getArticle();
            // A null article means the helpdesk search page; otherwise the article builds its own
            // URL from the helpdesk base.
            String url = article != null ? article.getUrl(helpdeskUrl) : HelpdeskAction.getSearchUrl(helpdeskUrl);
            // onChanged runs on every message and settings change, so comparing the URLs keeps the
            // page from reloading each time.
            if (!url.equals(helpdesk.getUrl())) {
                helpdesk.loadUrl(url);
            }
        }
    }
}
