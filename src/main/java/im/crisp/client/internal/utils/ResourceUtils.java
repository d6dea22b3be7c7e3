package im.crisp.client.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @return the identifier of the string resource of that name, or 0 when there is none
     */
    @SuppressLint("DiscouragedApi")
    public static int getStringIdentifier(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
