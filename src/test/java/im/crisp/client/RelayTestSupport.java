/*
 * Gives each Robolectric test a fresh SDK process state and a running RelayStub server, plus
 * helpers that open and close ChatActivity, record callbacks and pump the main looper until a
 * condition holds. startRelay resets static singletons and counters by reflection, enables the
 * SDK, forgets any stored session and registers the shared recorder. It then starts the server on
 * the port taken from the crisp_sdk_relay_url resource. stopRelay tears down in reverse.
 * Subclasses configure a website first, then call openChat, which returns only once a session ID
 * exists.
 */
package im.crisp.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;


import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.EventsCallback;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.internal.lifecycle.ActivityTracker;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.websocket.SocketManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import relay.RelayStub;

/**
 * Each test gets the relay stand-in on the address of the {@code crisp_sdk_relay_url} setting,
 * and a process state as after an app start.
 */
public abstract class RelayTestSupport {

    protected Context context;
    protected RelayStub relay;
    protected ActivityController<ChatActivity> chat;
    protected final Recorder events = new Recorder();

    @Before
    public void startRelay() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static fields outlive a test in the same JVM, so they are set back to their start values
        // here. The names must match the private fields exactly, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        setStatic(ClientSession.class, "instance", null);
        setStatic(SocketManager.class, "instance", null);
        setStatic(ActivityTracker.class, "startedActivities", 0);
        setStatic(Crisp.class, "chatOpen", false);
        ((List<?>) getStatic(Crisp.class, "callbacks")).clear();
        Crisp.enableSdk();
        // true forgets any session ID stored by an earlier test, as SessionTest checks.
        Crisp.resetSession(context, true);
        Crisp.addCallback(events);
        // Taking the port from the same resource the SDK connects to makes both sides meet on one
        // address. RelayStub.start blocks until the server is listening, or throws if it could not
        // bind.
        relay = RelayStub.start(Uri.parse(context.getString(R.string.crisp_sdk_relay_url)).getPort());
    }

    @After
    public void stopRelay() {
        // Tears down a chat the test left open, in the lifecycle order pause, stop, destroy.
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        // Disconnects the SDK socket before the server goes away.
        SocketManager.getInstance().disconnect();
        relay.stop();
    }

    /**
     * Opens the chat screen as an app does, and waits until the relay has joined it to a session.
     */
    protected ChatActivity openChat() {
        // setup runs the activity through create, start and resume, as a launch does.
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        // Joining happens over the socket on other threads, so the ID has to be polled for.
        await(() -> Crisp.getSessionIdentifier(context) != null);
        return chat.get();
    }

    protected void closeChat() {
        chat.pause().stop().destroy();
        // Clearing the field keeps stopRelay from destroying the same activity a second time.
        chat = null;
    }

    /**
     * Records the events that reach an app, e.g. "loaded &lt;session ID&gt;" or "sent &lt;text&gt;".
     */
    protected static class Recorder implements EventsCallback {
        /**
         * Entries are kept in arrival order, so tests can check counts and positions, for example
         * the third entry after a reset.
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onSessionLoaded(@NonNull String sessionID) {
            calls.add("loaded " + sessionID);
        }

        @Override
        public void onChatOpened() {
            calls.add("opened");
        }

        @Override
        public void onChatClosed() {
            calls.add("closed");
        }

        @Override
        public void onMessageSent(@NonNull Message message) {
            calls.add("sent " + message.getContent().getText());
        }

        @Override
        public void onMessageReceived(@NonNull Message message) {
            calls.add("received " + message.getContent().getText());
        }
    }

    /**
     * Runs the main thread's tasks until the condition holds, failing after five seconds.
     */
    protected static void await(BooleanSupplier condition) {
        // Each pass advances the paused main looper by 16 ms of virtual time so posted tasks run,
        // then checks the condition. It then sleeps 10 ms of real time so socket threads can
        // deliver. The deadline is measured in real time.
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reads a static field by name, bypassing private access.
     */
    protected static Object getStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a static field by name. ThemeHelperTest also uses it to clear the ClientSession
     * singleton.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
