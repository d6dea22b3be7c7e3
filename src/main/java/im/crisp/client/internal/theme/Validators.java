package im.crisp.client.internal.theme;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Checks the user data given to {@link im.crisp.client.external.Crisp}.
 */
public final class Validators {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]{2,}$");
    /**
     * An optional "+", then 6 to 20 digits, which may be separated by spaces, dots, dashes or
     * brackets.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?(?:[ .()\\-]*[0-9]){6,20}[ .()\\-]*$");

    private Validators() {
    }

    /**
     * @return the URL, or null when it is not an http(s) URL with a host
     */
    @Nullable
    public static URL toUrl(@NonNull String url) {
        try {
            URL result = new URL(url);
            boolean web = "http".equals(result.getProtocol()) || "https".equals(result.getProtocol());
            return web && !result.getHost().isEmpty() ? result : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static boolean isEmail(@NonNull String email) {
        return EMAIL.matcher(email).matches();
    }

    public static boolean isPhone(@NonNull String phone) {
        return PHONE.matcher(phone).matches();
    }
}
