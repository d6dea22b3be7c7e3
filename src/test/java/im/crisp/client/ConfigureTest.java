/*
 * Checks how the configure overloads store the website ID and token in ClientSession, and what
 * configure does to data queued for another website, to the token and notification setters while
 * the SDK is off, and to callbacks that compare equal. Each test starts from the reset state that
 * RelayTestSupport sets up and configures a website. It then reads the result back from
 * ClientSession.get, or from what the RelayStub session received after openChat joins it.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.session.ClientSession;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import relay.RelayStub;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest extends RelayTestSupport {

    /**
     * Goes through ClientSession.get on each call, so after the singleton is cleared it reads
     * whatever instance is built next.
     */
    private String token() {
        return ClientSession.get(context).getTokenId();
    }

    @Test
    public void theWebsiteAndTokenSurviveARestart() throws Exception {
        Crisp.configure(context, "acme", "token-1");
        // Clearing the static singleton makes the next ClientSession.get build a fresh instance,
        // so the asserts pass only if the website ID and token were kept outside the old object.
        setStatic(ClientSession.class, "instance", null);

        assertEquals("acme", ClientSession.get(context).getWebsiteId());
        assertEquals("token-1", token());
    }

    @Test
    public void eachConfigureFormKeepsSetsOrClearsTheToken() {
        // Expected sequence: the one-argument form and the false flag leave token-1 in place, true
        // clears it to null, a token argument replaces it, and an explicit null clears it again.
        // The cast makes the last call resolve to the String overload.
        Crisp.configure(context, "acme", "token-1");
        Crisp.configure(context, "plain");
        assertEquals("token-1", token());
        Crisp.configure(context, "plain", false);
        assertEquals("token-1", token());
        Crisp.configure(context, "plain", true);
        assertNull(token());
        Crisp.configure(context, "plain", "token-2");
        assertEquals("token-2", token());
        Crisp.configure(context, "plain", (String) null);
        assertNull(token());
    }

    @Test
    public void configuringAnotherWebsiteDropsPendingData() {
        // The email is queued for the first website and must be dropped when another website is
        // configured. The nickname queued after the switch must survive configuring the same
        // website again, so the relay's user object ends up holding only the nickname.
        Crisp.configure(context, "acme");
        Crisp.setUserEmail("ann@example.com");
        Crisp.configure(context, "plain");
        Crisp.setUserNickname("Ann");
        Crisp.configure(context, "plain");
        openChat();
        RelayStub.Session session = relay.session(Crisp.getSessionIdentifier(context));
        // Waits for any user field at all, because the queued update only goes out after the chat
        // has joined a session.
        await(() -> session.user.size() > 0);

        assertEquals("{\"nickname\":\"Ann\"}", session.user.toString());
    }

    @Test
    public void tokenAndNotificationsNeedAConfiguredEnabledSdk() {
        // With no website configured yet, both calls are expected to have no effect.
        Crisp.setTokenID(context, "token-1");
        Crisp.enableNotifications(context, true);
        assertNull(token());
        assertFalse(ClientSession.get(context).isNotificationsEnabled());

        Crisp.configure(context, "acme");
        // While the SDK is disabled, the configure call, the token and the notifications switch
        // are all expected to be ignored, so the website ID stays the one set before.
        Crisp.disableSdk();
        Crisp.configure(context, "plain");
        Crisp.setTokenID(context, "token-1");
        Crisp.enableNotifications(context, true);
        assertEquals("acme", ClientSession.get(context).getWebsiteId());
        assertNull(token());
        assertFalse(ClientSession.get(context).isNotificationsEnabled());

        // Once the SDK is enabled again, the same three calls are expected to take effect.
        Crisp.enableSdk();
        Crisp.configure(context, "plain");
        Crisp.setTokenID(context, "token-1");
        Crisp.enableNotifications(context, true);
        assertEquals("plain", ClientSession.get(context).getWebsiteId());
        assertEquals("token-1", token());
        assertTrue(ClientSession.get(context).isNotificationsEnabled());
    }

    /**
     * All instances are equal.
     */
    private static final class EqualRecorder extends Recorder {
        /**
         * Equality based on type alone makes any two instances duplicates as far as the callback
         * list is concerned, which the test below relies on.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof EqualRecorder;
        }

        @Override
        public int hashCode() {
            // A constant hash keeps hashCode consistent with equals, so hash-based lookups also
            // treat all instances as one.
            return 1;
        }
    }

    @Test
    public void equalCallbacksCountOnceAndRemovingOneStopsThem() {
        EqualRecorder first = new EqualRecorder();
        // Adding a second, equal callback is expected to be a no-op: only the first instance
        // receives the single opened event.
        Crisp.addCallback(first);
        EqualRecorder second = new EqualRecorder();
        Crisp.addCallback(second);
        Crisp.configure(context, "acme");
        openChat();
        assertEquals(1, Collections.frequency(first.calls, "opened"));
        assertTrue(second.calls.isEmpty());

        // Removing a new instance that is merely equal is expected to unregister the first one, so
        // it misses the later closed event while the shared events recorder still gets it.
        Crisp.removeCallback(new EqualRecorder());
        closeChat();
        assertFalse(first.calls.contains("closed"));
        assertTrue(events.calls.contains("closed"));
    }
}
