package im.crisp.client.internal.requests;

import com.google.gson.JsonObject;

import im.crisp.client.external.data.Company;
import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.internal.events.SocketEvent;

import java.util.List;

/**
 * Stores data on the session: the members that are set are sent, the null ones are left out.
 */
public final class SessionUpdateRequest extends SocketEvent {

    public String avatar;
    public Company company;
    public String email;
    public String nickname;
    public String phone;
    public JsonObject data;
    public List<String> segments;
    public Boolean replace;
    public List<SessionEvent> events;
    public String pushToken;
    public Boolean notifications;

    public SessionUpdateRequest() {
        super("session:update");
    }
}
