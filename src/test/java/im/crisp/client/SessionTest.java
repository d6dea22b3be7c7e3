/*
 * Checks that user and session data set through Crisp reach the RelayStub session: queued before
 * the chat joins, sent at once after joining, kept while the chat is closed, and dropped when
 * another website is configured or a value is invalid. Further tests follow the session lifecycle:
 * an unknown website gets no session, resetChatSession and resetSession give a new or rejoined ID,
 * and the tests check what stays stored when the connection drops or reconnection fails. Each test
 * configures a website, opens the chat, waits with await until the relay shows the expected state,
 * and then compares the session's user, data, segments, events and push token.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.data.Company;
import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.websocket.SocketManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import relay.RelayStub;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends RelayTestSupport {

    /**
     * Looks up the relay's record for the SDK's current session ID. It gives null while the SDK
     * has no ID or the relay does not know it, so it is only called after openChat has returned.
     */
    private RelayStub.Session session() {
        return relay.session(Crisp.getSessionIdentifier(context));
    }

    @Test
    public void dataSetBeforeTheChatReachesTheRelayOnceJoined() {
        Crisp.configure(context, "acme");
        // Later calls on the same key are expected to win: the string plan replaces the int, and
        // the replacing segment list drops the earlier single segment. The quotes around the
        // listed segments are expected to be stripped, and the segment added after the replace is
        // appended to the list.
        assertTrue(Crisp.setUserAvatar("https://example.com/ann.png"));
        Crisp.setUserCompany(new Company("Acme Inc"));
        assertTrue(Crisp.setUserEmail("ann@example.com"));
        Crisp.setUserNickname("Ann");
        assertTrue(Crisp.setUserPhone("+33 6 12 34 56 78"));
        Crisp.setSessionInt("plan", 2);
        Crisp.setSessionString("plan", "pro");
        Crisp.setSessionBool("vip", true);
        Crisp.setSessionSegment("dropped");
        Crisp.setSessionSegments(Arrays.asList("'buyer'", "\"eu\""), true);
        Crisp.setSessionSegment("web");
        Crisp.pushSessionEvent(new SessionEvent("signup"));
        openChat();
        // Waits on segments only; the asserts below assume the user, data and event values are in
        // by then.
        await(() -> !session().segments.isEmpty());

        RelayStub.Session session = session();
        // The user keys are compared as a JSON string, so the order matters; it is the order in
        // which RelayStub's update adds the fields.
        assertEquals("{\"avatar\":\"https://example.com/ann.png\",\"company\":{\"name\":\"Acme Inc\"},\"email\":\"ann@example.com\","
                + "\"nickname\":\"Ann\",\"phone\":\"+33 6 12 34 56 78\"}", session.user.toString());
        assertEquals("{\"plan\":\"pro\",\"vip\":true}", session.data.toString());
        assertEquals(Arrays.asList("buyer", "eu", "web"), session.segments);
        assertEquals(Collections.singletonList("signup"), session.events);
    }

    @Test
    public void dataSetOnceJoinedGoesAtOnce() {
        Crisp.configure(context, "acme");
        openChat();
        // After joining, each setter is expected to be sent straight away. The replacing list
        // leaves only second, and both events arrive, which is the count the wait checks for.
        Crisp.setUserEmail("ann@example.com");
        Crisp.setSessionInt("seats", 3);
        Crisp.setSessionSegment("first");
        Crisp.setSessionSegments(Collections.singletonList("second"), true);
        Crisp.pushSessionEvents(Arrays.asList(new SessionEvent("a"), new SessionEvent("b")));
        await(() -> session().events.size() == 2);

        RelayStub.Session session = session();
        assertEquals("ann@example.com", session.user.get("email").getAsString());
        assertEquals(3, session.data.get("seats").getAsInt());
        assertEquals(Collections.singletonList("second"), session.segments);
        assertEquals(Arrays.asList("a", "b"), session.events);
    }

    @Test
    public void valuesGivenWhileTheChatIsClosedReachTheSessionWhenItOpensAgain() {
        Crisp.configure(context, "acme");
        Crisp.enableNotifications(context, true);
        openChat();
        closeChat();
        // Everything from here to the next openChat is set while no chat screen exists, and each
        // value is expected to be sent once the session is joined again.
        assertTrue(Crisp.setUserEmail("later@example.com"));
        Crisp.setSessionString("plan", "team");
        Crisp.setSessionSegment("returning");
        Crisp.pushSessionEvent(new SessionEvent("came-back"));
        Crisp.setPushToken(context, "token-2");
        openChat();
        // Waits on the push token, the last value set, before checking the rest.
        await(() -> session().pushToken != null);

        RelayStub.Session session = session();
        assertEquals("later@example.com", session.user.get("email").getAsString());
        assertEquals("team", session.data.get("plan").getAsString());
        assertEquals(Collections.singletonList("returning"), session.segments);
        assertEquals(Collections.singletonList("came-back"), session.events);
        assertEquals("token-2", session.pushToken);
    }

    @Test
    public void valuesKeptForOneWebsiteNeverReachAnother() {
        Crisp.configure(context, "acme");
        openChat();
        closeChat();
        // The email is kept while the first website's chat is closed. Configuring the second
        // website must drop it, so after a nickname reaches the new session the relay still holds
        // no email.
        Crisp.setUserEmail("later@example.com");
        Crisp.configure(context, "plain");
        openChat();
        // Waits until the joined session belongs to the second website before setting anything.
        await(() -> "plain".equals(session().websiteId));
        Crisp.setUserNickname("Ann");
        await(() -> session().user.has("nickname"));

        assertFalse(session().user.has("email"));
    }

    @Test
    public void invalidValuesSendNothing() {
        Crisp.configure(context, "acme");
        // Each call here is expected to be rejected: a bare word as email, a short number as
        // phone, and an avatar with an ftp scheme or a relative path. Also rejected are session
        // keys with a dot, an empty key and a 51-character key, plus segments that are empty or
        // only quotes.
        assertFalse(Crisp.setUserEmail("x"));
        assertFalse(Crisp.setUserPhone("12"));
        assertFalse(Crisp.setUserAvatar("ftp://example.com/ann.png"));
        assertFalse(Crisp.setUserAvatar("ann.png"));
        Crisp.setSessionString("plan.2", "x");
        Crisp.setSessionString("", "x");
        // Replacing the NUL characters of a new char[51] gives a string of 51 k characters.
        Crisp.setSessionString(new String(new char[51]).replace('\0', 'k'), "x");
        Crisp.setSessionSegments(Arrays.asList("", "''", "'"), false);
        openChat();
        // A valid key with a dash is sent after joining and serves as the marker to wait for. The
        // sizes asserted below rely on queued values having gone out before it.
        Crisp.setSessionString("plan-2", "ok");
        await(() -> session().data.has("plan-2"));

        RelayStub.Session session = session();
        assertEquals(0, session.user.size());
        assertEquals(1, session.data.size());
        assertTrue(session.segments.isEmpty());
    }

    @Test
    public void anUnknownWebsiteGetsNoSession() {
        Crisp.configure(context, "nobody");
        // Builds the activity directly, because openChat would wait for a session that never
        // comes. The relay answers with an unknown website error and closes the socket, and the
        // SDK is expected to log that under Crisp.TAG.
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        await(() -> ShadowLog.getLogsForTag(Crisp.TAG).stream().anyMatch(log -> log.msg.contains("unknown website")));

        assertNull(Crisp.getSessionIdentifier(context));
        // The chat screen is expected to stay open rather than finish.
        assertFalse(chat.get().isFinishing());
    }

    @Test
    public void resettingTheChatSessionGivesANewSession() {
        Crisp.configure(context, "acme");
        openChat();
        String first = Crisp.getSessionIdentifier(context);
        Crisp.resetChatSession(context);
        // The first open leaves two entries in the recorder, so the third is expected to be the
        // load of the new session.
        await(() -> events.calls.size() > 2);

        String second = Crisp.getSessionIdentifier(context);
        assertNotEquals(first, second);
        assertEquals("loaded " + second, events.calls.get(2));
        assertEquals("acme", relay.session(second).websiteId);
    }

    @Test
    public void resettingTheChatSessionWhileTheChatIsClosedGivesANewSessionWhenItOpens() {
        Crisp.configure(context, "acme");
        openChat();
        String first = Crisp.getSessionIdentifier(context);
        closeChat();
        // The reset happens while no chat screen exists; the new session is expected to appear
        // when the chat opens again.
        Crisp.resetChatSession(context);
        openChat();
        await(() -> !first.equals(Crisp.getSessionIdentifier(context)));

        assertEquals("acme", session().websiteId);
    }

    @Test
    public void resetSessionRejoinsOrForgetsTheStoredSession() {
        Crisp.configure(context, "acme");
        openChat();
        String first = Crisp.getSessionIdentifier(context);
        // false keeps the stored ID, so the SDK rejoins the same session and the recorder sees
        // that ID loaded a second time.
        Crisp.resetSession(context, false);
        await(() -> Collections.frequency(events.calls, "loaded " + first) > 1 && first.equals(Crisp.getSessionIdentifier(context)));

        // true forgets the stored ID at once, so reopening the chat creates a new session.
        Crisp.resetSession(context, true);
        assertNull(ClientSession.get(context).getSessionId());
        closeChat();
        openChat();
        assertNotEquals(first, Crisp.getSessionIdentifier(context));
    }

    @Test
    public void aRejoinedSessionStaysStoredWhenTheConnectionThenDrops() {
        Crisp.configure(context, "acme");
        openChat();
        String first = Crisp.getSessionIdentifier(context);
        // This callback stops the server as soon as the rejoin is reported, so the socket drops
        // right after joining. The stored ID must still be the first one.
        Crisp.addCallback(new Recorder() {
            @Override
            public void onSessionLoaded(@NonNull String sessionID) {
                relay.stop();
            }
        });
        Crisp.resetSession(context, false);
        await(() -> Collections.frequency(events.calls, "loaded " + first) > 1 && !SocketManager.getInstance().isJoined());

        assertEquals(first, ClientSession.get(context).getSessionId());
    }

    @Test
    public void aFailedReconnectionForgetsTheStoredSession() {
        Crisp.configure(context, "acme");
        openChat();
        // With the server already down, the reconnection that resetSession triggers fails, and the
        // stored session ID is expected to be cleared.
        relay.stop();
        Crisp.resetSession(context, false);
        await(() -> ClientSession.get(context).getSessionId() == null);
    }

    @Test
    public void thePushTokenReachesTheRelayWithTheNotificationsSwitch() {
        Crisp.configure(context, "acme");
        Crisp.enableNotifications(context, true);
        // Set before a session exists, this token is expected to be dropped rather than queued, so
        // the token awaited below is the second one.
        Crisp.setPushToken(context, "ignored before the session");
        openChat();
        Crisp.setPushToken(context, "token-1");
        await(() -> session().pushToken != null);

        assertEquals("token-1", session().pushToken);
        // The notifications switch turned on earlier is expected to reach the relay along with the
        // token.
        assertTrue(session().notifications);
    }
}
