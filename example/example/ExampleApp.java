package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import im.crisp.client.R;
import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.EventsCallback;
import im.crisp.client.external.data.message.Message;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The example host app. It does the app's part only: configures the library with a website that
 * the relay stand-in knows, opens the chat screen, sends a message, then prints what the screen
 * shows. Robolectric stands in for the device. Start the relay stand-in first (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    private static boolean sent;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Crisp.configure(app, "acme");
        Crisp.setUserNickname("Example user");
        Crisp.addCallback(new EventsCallback() {
            @Override
            public void onSessionLoaded(@NonNull String sessionID) {
                System.out.println("session loaded: " + sessionID);
            }

            @Override
            public void onChatOpened() {
                System.out.println("chat opened");
            }

            @Override
            public void onChatClosed() {
                System.out.println("chat closed");
            }

            @Override
            public void onMessageSent(@NonNull Message message) {
                sent = true;
            }

            @Override
            public void onMessageReceived(@NonNull Message message) {
                System.out.println("operator: " + message.getContent().getText());
            }
        });

        // The app starts the chat screen; Robolectric launches the started intent as a device would.
        app.startActivity(new Intent(app, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ChatActivity screen = chat.get();
        if (waitFor(() -> Crisp.getSessionIdentifier(app) != null)) {
            ((TextView) screen.findViewById(R.id.crisp_sdk_chat_compose)).setText("Hello from the example app");
            screen.findViewById(R.id.crisp_sdk_chat_send).performClick();
            waitFor(() -> sent);
        } else {
            System.out.println("no session: is the relay stand-in running?");
        }

        System.out.println("header:  " + ((TextView) screen.findViewById(R.id.crisp_sdk_chat_header)).getText());
        System.out.println("welcome: " + ((TextView) screen.findViewById(R.id.crisp_sdk_chat_welcome)).getText());
        ViewGroup conversation = screen.findViewById(R.id.crisp_sdk_chat_messages);
        for (int i = 0; i < conversation.getChildCount(); i++) {
            System.out.println("message: " + ((TextView) conversation.getChildAt(i)).getText());
        }
        chat.pause().stop().destroy();
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Lets the main thread run for up to five seconds, until the condition holds.
     */
    private static boolean waitFor(Condition condition) {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.holds();
    }
}
