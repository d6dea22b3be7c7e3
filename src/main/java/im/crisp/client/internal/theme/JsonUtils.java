/*
 * Helpers that empty a Gson object in place and test whether it has no members.
 */
package im.crisp.client.internal.theme;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Removes every member of the object.
     */
    public static void clear(@NonNull JsonObject object) {
        // Keys are copied first so removing members does not disturb iteration over the live key
        // set.
        for (String key : new ArrayList<>(object.keySet())) {
            object.remove(key);
        }
    }

    public static boolean isEmpty(@NonNull JsonObject object) {
        return object.size() == 0;
    }
}
