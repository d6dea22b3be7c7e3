/*
 * Relay frame named by NAME carrying the website's name and settings; the helpdesk check and theme
 * getter both read the nested settings object.
 */
package im.crisp.client.internal.network.events.inbound;

import androidx.annotation.Nullable;

import im.crisp.client.internal.events.SocketEvent;
import im.crisp.client.internal.model.ThemeSettings;
import im.crisp.client.internal.theme.ThemeHelper;

/**
 * The website's settings: its name, theme and helpdesk.
 */
public final class SettingsEvent extends SocketEvent {

    public static final String NAME = "settings";

    public String websiteName;
    public Settings settings;

    private SettingsEvent() {
        super(NAME);
    }

    public static final class Settings {
        public ThemeHelper.ThemeColor themeColor;
        public String themeWelcome;
        public String themeText;
        /**
         * The helpdesk's address, null when the website has no helpdesk.
         */
        @Nullable
        public String helpdeskUrl;
        /**
         * Private with no setter, so it is reached only through getThemeSettings.
         */
        @Nullable
        private ThemeSettings themeOverrides;
    }

    /**
     * Requires settings to be non-null, or the read throws NullPointerException; an empty helpdesk
     * address still counts as enabled.
     */
    public boolean isHelpdeskEnabled() {
        return settings.helpdeskUrl != null;
    }

    @Nullable
    public ThemeSettings getThemeSettings() {
        return settings.themeOverrides;
    }
}
