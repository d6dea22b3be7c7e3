package im.crisp.client.internal.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;

import im.crisp.client.internal.websocket.SocketConnection;
import im.crisp.client.internal.websocket.SocketManager;

/**
 * Counts the started chat activities: the chat's connection is open while one is started and the
 * chat is active, and closed when none is.
 */
public final class ActivityTracker {

    private static int startedActivities;

    private ActivityTracker() {
    }

    public static void onActivityStarted(@NonNull Context context) {
        startedActivities++;
        if (startedActivities == 1 && SocketConnection.isChatActive()) {
            SocketManager.getInstance().connect();
        }
    }

    public static void onActivityStopped(@NonNull Context context) {
        startedActivities--;
        if (startedActivities == 0) {
            SocketManager.getInstance().disconnect();
        }
    }

    public static boolean hasStartedActivities() {
        return startedActivities > 0;
    }
}
