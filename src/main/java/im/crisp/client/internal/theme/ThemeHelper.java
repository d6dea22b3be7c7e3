/*
 * Resolves the chat UI's theme styles, colors and texts from the website settings held by the
 * ClientSession singleton, falling back to bundled Android resources. Lookups read the current
 * SettingsEvent at call time rather than caching it, so results follow whatever settings the
 * session holds at that moment. Colors and strings first try the optional ThemeSettings overrides,
 * then resources found either by a composed name or by a fixed R identifier. The ThemeColor enum
 * supplies the key that builds both color resource names and style names. Before any settings
 * arrive, ThemeColor resolves to DEFAULT and the text lookups use the "default" theme names.
 */
package im.crisp.client.internal.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.R;
import im.crisp.client.internal.utils.ColorUtils;
import im.crisp.client.internal.utils.ResourceUtils;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.model.ThemeSettings;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * A helper class to access values from theme and string resources
 */
public final class ThemeHelper {

    /**
     * Gives the NoActionBar theme style matching the current theme color
     *
     * @param context The current {@link Context} to rely on
     * @return The style resource identifier, or 0 if not found
     */
    @SuppressLint("DiscouragedApi")
    public static int getNoActionBarStyle(@NonNull Context context) {
        // The color key, not the enum constant name, builds the style name, with only its first
        // letter upper-cased: key "bluegrey" gives "Theme.Crisp.SDK.NoActionBar.Bluegrey".
        // DEFAULT's key is "blue", so it shares the Blue style. Every enum key has at least one
        // character, so substring(0, 1) always has a letter to take.
        ThemeColor themeColor = ThemeColor.getThemeColor();
        // Locale.ROOT keeps the upper-casing independent of the device language. Under a Turkish
        // locale, for instance, the "i" of "indigo" would become a dotted capital, and the style
        // lookup would then miss.
        String styleName = "Theme.Crisp.SDK.NoActionBar." + themeColor.getKey().substring(0, 1).toUpperCase(Locale.ROOT) + themeColor.getKey().substring(1);
        // Resources.getIdentifier returns 0 when the app package has no style with that name, and
        // that 0 is handed back to the caller unchanged.
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * Gives the dialog theme style matching the current theme color
     *
     * @param context The current {@link Context} to rely on
     * @return The style resource identifier, or 0 if not found
     */
    @SuppressLint("DiscouragedApi")
    public static int getDialogStyle(@NonNull Context context) {
        // This is built the same way as the NoActionBar style, but with the Dialog prefix:
        // DEEP_PURPLE's key "deeppurple" gives "Theme.Crisp.SDK.Dialog.Deeppurple", and 0 comes
        // back if no such style exists.
        ThemeColor themeColor = ThemeColor.getThemeColor();
        String styleName = "Theme.Crisp.SDK.Dialog." + themeColor.getKey().substring(0, 1).toUpperCase(Locale.ROOT) + themeColor.getKey().substring(1);
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * Retrieves the theme overrides from website settings, if any
     *
     * @return The theme overrides if existing or <code>null</code> if not found
     */
    @Nullable
    private static ThemeSettings getThemeOverrides() {
        // This yields null in two cases: no settings have been received yet, or the settings carry
        // no theme overrides. Every caller in this class treats both alike and goes on to its
        // resource fallback.
        SettingsEvent settingsEvent = ClientSession.getInstance().getSettingsEvent();
        return settingsEvent != null ? settingsEvent.getThemeSettings() : null;
    }

    /**
     * Maps the theme color names sent in website settings, through Gson's SerializedName values
     * such as "light_blue", to a lower-case resource key such as "lightblue". Only the key is used
     * for color resources and styles. DEFAULT and BLUE both carry "blue", so they resolve to
     * identical resources and styles.
     */
    public enum ThemeColor {
        @SerializedName("default") DEFAULT("blue"),
        @SerializedName("amber") AMBER("amber"),
        @SerializedName("black") BLACK("black"),
        @SerializedName("blue") BLUE("blue"),
        @SerializedName("blue_grey") BLUE_GREY("bluegrey"),
        @SerializedName("light_blue") LIGHT_GLUE("lightblue"),
        @SerializedName("brown") BROWN("brown"),
        @SerializedName("cyan") CYAN("cyan"),
        @SerializedName("green") GREEN("green"),
        @SerializedName("light_green") LIGHT_GREEN("lightgreen"),
        @SerializedName("grey") GREY("grey"),
        @SerializedName("indigo") INDIGO("indigo"),
        @SerializedName("orange") ORANGE("orange"),
        @SerializedName("deep_orange") DEEP_ORANGE("deeporange"),
        @SerializedName("pink") PINK("pink"),
        @SerializedName("purple") PURPLE("purple"),
        @SerializedName("deep_purple") DEEP_PURPLE("deeppurple"),
        @SerializedName("red") RED("red"),
        @SerializedName("teal") TEAL("teal");

        /**
         * This is the lower-case key placed between THEME and a shade suffix to name color
         * resources. getKey also exposes it so ThemeHelper can build the style names.
         */
        private final String key;

        /**
         * These are the prefix and suffixes of the color resource names: THEME + key + SHADE_700
         * for CYAN gives "crisp_sdk_theme_cyan_shade700", and THEME + key + REGULAR for TEAL gives
         * "crisp_sdk_theme_teal_regular".
         */
        private final static String THEME = "crisp_sdk_theme_";
        private final static String SHADE_100 = "_shade100";
        private final static String SHADE_600 = "_shade600";
        private final static String SHADE_700 = "_shade700";
        private final static String SHADE_800 = "_shade800";
        private final static String SHADE_900 = "_shade900";
        private final static String REGULAR = "_regular";

        ThemeColor(String key) {
            this.key = key;
        }

        /**
         * Gives the current theme color, defined for this website
         *
         * @return The defined theme color, or {@link #DEFAULT} if settings are not loaded
         */
        @NonNull
        public static ThemeColor getThemeColor() {
            // The session's settings are read on each call, so the same caller gets DEFAULT before
            // settings load and the website's chosen color afterwards.
            SettingsEvent settingsEvent = ClientSession.getInstance().getSettingsEvent();
            if (settingsEvent != null) {
                return settingsEvent.settings.themeColor;
            } else {
                return ThemeColor.DEFAULT;
            }
        }

        /**
         * Looks up a color resource by name in the app package. A missing name gives identifier 0,
         * and the method then returns 0, which equals Color.TRANSPARENT, instead of letting
         * Resources throw for an unknown identifier.
         */
        @SuppressLint("DiscouragedApi")
        @ColorInt
        private static int getColor(@NonNull Context context, @NonNull String key) {
            Resources resources = context.getResources();
            int resourceIdentifier = resources.getIdentifier(key, "color", context.getPackageName());
            return resourceIdentifier != 0 ? resources.getColor(resourceIdentifier) : 0;
        }

        /**
         * Checked header segments take the theme's shade 700, override included, and every other
         * state is transparent. ColorStateList uses the first state set the view's state matches,
         * so the empty set must stay last. A checked view matches {state_checked} first, while an
         * unchecked one falls through to {}.
         */
        @NonNull
        public static ColorStateList getSegmentedHeaderBackgroundColor(@NonNull Context context) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };

            int backgroundSelectedColor = ThemeColor.getThemeColor().getShade700(context);
            int backgroundUnselectedColor = Color.TRANSPARENT;

            int[] colors = new int[]{backgroundSelectedColor, backgroundUnselectedColor};

            return new ColorStateList(states, colors);
        }

        /**
         * This has the same two-entry shape, with the regular theme color when checked and a fixed
         * bundled color otherwise. Only the checked color follows the website theme or its
         * override; the unchecked one never changes with settings.
         */
        @NonNull
        public static ColorStateList getSegmentedMediaBackgroundColor(@NonNull Context context) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };

            int backgroundSelectedColor = ThemeColor.getThemeColor().getRegular(context);
            int backgroundUnselectedColor = context.getResources().getColor(R.color.crisp_sdk_chat_mediaselection_selectionbutton_background_unchecked);

            int[] colors = new int[]{backgroundSelectedColor, backgroundUnselectedColor};

            return new ColorStateList(states, colors);
        }

        /**
         * Pairs with the media background list: checked text uses getReverse, the color drawn on
         * top of the theme color, and unchecked text uses a fixed bundled color. Order again puts
         * the catch-all empty state last.
         */
        @NonNull
        public static ColorStateList getSegmentedMediaTextColor(@NonNull Context context) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };

            int textSelectedColor = ThemeColor.getThemeColor().getReverse(context);
            int textUnselectedColor = context.getResources().getColor(R.color.crisp_sdk_chat_mediaselection_selectionbutton_text_unchecked);

            int[] colors = new int[]{textSelectedColor, textUnselectedColor};

            return new ColorStateList(states, colors);
        }

        /**
         * Builds a three-state tint in which order decides the match. Enabled and checked gives
         * checkedColor, and enabled alone gives the bundled default icon color. Anything else,
         * which here means disabled, gives the disabled color even when the view is checked,
         * because both earlier entries require state_enabled.
         */
        @NonNull
        public static ColorStateList getCheckableIconTint(@NonNull Context context, @ColorInt int checkedColor) {
            // colorOnSurface is read from the context's own theme, and 0 is used if that theme
            // lacks the attribute. The TypedArray is recycled right after the single read, before
            // the value is used.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{com.google.android.material.R.attr.colorOnSurface});
            int colorOnSurface = typedArray.getColor(0, 0);
            typedArray.recycle();

            int uncheckedColor = context.getResources().getColor(R.color.crisp_sdk_chat_textview_buttons_icon_default);
            // Disabled icons derive from the on-surface color passed with 0.38f to
            // ColorUtils.withAlpha, so they ignore both the theme color and any website override.
            int disabledColor = ColorUtils.withAlpha(colorOnSurface, 0.38f);

            int[][] states = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled}, new int[]{}};
            int[] colors = new int[]{checkedColor, uncheckedColor, disabledColor};

            return new ColorStateList(states, colors);
        }

        public final String getKey() {
            return key;
        }

        /**
         * Override first: a regular color in the website's ThemeSettings wins, and only a null
         * value falls back to the bundled resource for this key. If that resource is missing as
         * well, the result is 0.
         */
        @ColorInt
        public final int getRegular(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                Integer regular = themeOverrides.getColorRegular();
                if (regular != null) {
                    return regular;
                }
            }
            return getColor(context, THEME + key + REGULAR);
        }

        /**
         * Shade 100 uses the same override-then-resource order. The Integer override is unboxed
         * only after its null check, so an absent override never raises a NullPointerException.
         */
        @ColorInt
        public final int getShade100(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                Integer shade100 = themeOverrides.getColorShade100();
                if (shade100 != null) {
                    return shade100;
                }
            }
            return getColor(context, THEME + key + SHADE_100);
        }

        /**
         * Shade 600 has no override field. A website that overrides the other shades still gets
         * the bundled palette color for this key here.
         */
        @ColorInt
        public final int getShade600(@NonNull Context context) {
            return getColor(context, THEME + key + SHADE_600);
        }

        /**
         * Shade 700 honors the override, and getSegmentedHeaderBackgroundColor relies on it, so a
         * custom website color also reaches checked header segments.
         */
        @ColorInt
        public final int getShade700(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                Integer shade700 = themeOverrides.getColorShade700();
                if (shade700 != null) {
                    return shade700;
                }
            }
            return getColor(context, THEME + key + SHADE_700);
        }

        /**
         * Like shade 600, shade 800 comes only from the bundled palette; the overrides are never
         * consulted.
         */
        @ColorInt
        public final int getShade800(@NonNull Context context) {
            return getColor(context, THEME + key + SHADE_800);
        }

        /**
         * Shade 900 follows the same override-first rule as shades 100 and 700, falling back to
         * "crisp_sdk_theme_" + key + "_shade900".
         */
        @ColorInt
        public final int getShade900(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                Integer shade900 = themeOverrides.getColorShade900();
                if (shade900 != null) {
                    return shade900;
                }
            }
            return getColor(context, THEME + key + SHADE_900);
        }

        /**
         * The reverse color falls back differently from the shades. Without an override it reads
         * colorOnPrimary from the passed context's theme rather than a named color resource, so
         * two contexts with different themes can get different results.
         */
        @ColorInt
        public final int getReverse(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                Integer reverse = themeOverrides.getColorReverse();
                if (reverse != null) {
                    return reverse;
                }
            }
            // A theme without the attribute gives the default 0. The array is recycled before the
            // value is returned, and the value stays valid after recycling because it was already
            // copied into an int.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{com.google.android.material.R.attr.colorOnPrimary});
            int reverse = typedArray.getColor(0, 0);
            typedArray.recycle();
            return reverse;
        }
    }

    /**
     * Text getters that prefer the website's override string from ThemeSettings and otherwise
     * return a bundled string resource, so the chat has text before settings load. Anything not
     * overridden follows the context's language. Override strings are returned as given, apart
     * from the getters that replace the first "%1s" in them.
     */
    public static final class ChatStrings {
        @NonNull
        public static String getWelcomeMessage(@NonNull Context context) {
            // When settings are present, the website name fills the placeholder of both the
            // override and the resource text. It stays null before settings arrive, which changes
            // how both paths format.
            String websiteName;
            SettingsEvent settingsEvent = ClientSession.getInstance().getSettingsEvent();
            if (settingsEvent != null) {
                websiteName = settingsEvent.websiteName;
            } else {
                websiteName = null;
            }

            // An override welcome text takes precedence over the themed welcome resource, even
            // when the settings also name a welcome variant.
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String welcomeMessage = themeOverrides.getThemeWelcome();
                if (welcomeMessage != null) {
                    if (websiteName != null) {
                        // Only the first literal "%1s" is replaced. If the override text has no
                        // such token, it comes back unchanged. The website name is quoted, so "$"
                        // and "\" in it come out as they are.
                        return welcomeMessage.replaceFirst("%1s", Matcher.quoteReplacement(websiteName));
                    } else {
                        // Without a website name, the override is returned as is, with any "%1s"
                        // token left in the text.
                        return welcomeMessage;
                    }
                }
            }

            // The settings name a welcome variant. Before settings load, "default" is used, which
            // composes "crisp_sdk_theme_welcome_default_chat", the same resource as the fixed
            // fallback.
            String themeWelcome;
            if (settingsEvent != null) {
                themeWelcome = settingsEvent.settings.themeWelcome;
            } else {
                themeWelcome = "default";
            }

            // The resource is found by its composed name. Identifier 0 means no such string
            // exists, and the fixed default resource takes over, since getString(0) would throw
            // Resources.NotFoundException.
            int welcomeMessageIdentifier = ResourceUtils.getStringIdentifier(context, "crisp_sdk_theme_welcome_" + themeWelcome + "_chat");
            if (welcomeMessageIdentifier == 0) {
                welcomeMessageIdentifier = R.string.crisp_sdk_theme_welcome_default_chat;
            }

            String welcomeMessage;
            // The website name goes in as the format argument. Without it, getString returns the
            // resource text unformatted, so any placeholder it holds appears as written.
            if (websiteName != null) {
                welcomeMessage = context.getString(welcomeMessageIdentifier, websiteName);
            } else {
                welcomeMessage = context.getString(welcomeMessageIdentifier);
            }
            return welcomeMessage;
        }

        /**
         * This follows the same three-step order as the welcome message: override, then the
         * resource named after the settings' themeText, then the default resource. Unlike the
         * welcome message, it takes no website name and formats nothing.
         */
        @NonNull
        public static String getThemeText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String themeText = themeOverrides.getThemeText();
                if (themeText != null) {
                    return themeText;
                }
            }

            String themeText;
            SettingsEvent settingsEvent = ClientSession.getInstance().getSettingsEvent();
            if (settingsEvent != null) {
                themeText = settingsEvent.settings.themeText;
            } else {
                themeText = "default";
            }

            // With no settings the name is "crisp_sdk_theme_text_default_chat". A themeText with
            // no matching string gives identifier 0 and falls back to the default text rather than
            // throwing.
            int themeTextIdentifier = ResourceUtils.getStringIdentifier(context, "crisp_sdk_theme_text_" + themeText + "_chat");
            if (themeTextIdentifier == 0) {
                themeTextIdentifier = R.string.crisp_sdk_theme_text_default_chat;
            }

            return context.getString(themeTextIdentifier);
        }

        /**
         * Returns the header label for chat mode. Only a null override falls through, so an empty
         * override string still replaces the bundled label.
         */
        @NonNull
        public static String getChatHeaderModeChat(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String chatHeaderModeChat = themeOverrides.getHeaderModeChat();
                if (chatHeaderModeChat != null) {
                    return chatHeaderModeChat;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_mode_chat);
        }

        /**
         * Returns the header label for helpdesk mode, resolved like the chat mode label: override
         * text as given, else the bundled string in the context's language.
         */
        @NonNull
        public static String getChatHeaderModeHelpdesk(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String chatHeaderModeHelpdesk = themeOverrides.getHeaderModeHelpdesk();
                if (chatHeaderModeHelpdesk != null) {
                    return chatHeaderModeHelpdesk;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_mode_helpdesk);
        }

        /**
         * backgroundIndex is turned into decimal text and used in both forms. replaceFirst puts it
         * into the first "%1s" of the override, and getString formats it into the resource. Index
         * 3 gives "3", and a negative index keeps its minus sign. Digits and a minus sign mean
         * nothing special in a regex replacement, so no quoting is needed.
         */
        @NonNull
        public static String getInitialAvatarWebsiteTooltip(@NonNull Context context, int backgroundIndex) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String initialAvatarWebsiteTooltip = themeOverrides.getHeaderInitialAvatarWebsiteTooltip();
                if (initialAvatarWebsiteTooltip != null) {
                    return initialAvatarWebsiteTooltip.replaceFirst("%1s", Integer.toString(backgroundIndex));
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_initial_avatar_website_tooltip, Integer.toString(backgroundIndex));
        }

        /**
         * Assembles sessionID, the middle text and websiteName, separated by single spaces, where
         * the middle is the override or the resource. sessionID "s1", middle "from" and website
         * "Site" give "s1 from Site". The override is not searched for placeholders here.
         */
        @NonNull
        public static String getOngoingFromText(@NonNull Context context, @NonNull String sessionID, @NonNull String websiteName) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingFrom = themeOverrides.getHeaderOngoingFrom();
                if (ongoingFrom != null) {
                    // Because a String sits on the left, each ' ' is appended as a character. If
                    // the expression began with a char, the chars would first be added as numbers.
                    return sessionID + ' ' + ongoingFrom + ' ' + websiteName;
                }
            }
            return sessionID + ' ' + context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_from) + ' ' + websiteName;
        }

        /**
         * Returns the online status label. It takes no arguments to format, so an override is used
         * verbatim, including any "%1s" it may contain.
         */
        @NonNull
        public static String getOngoingStatusOnline(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingStatusOnline = themeOverrides.getHeaderOngoingStatusOnline();
                if (ongoingStatusOnline != null) {
                    return ongoingStatusOnline;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_status_online);
        }

        /**
         * Returns the away status label, resolved like the online one: non-null override first,
         * bundled string otherwise.
         */
        @NonNull
        public static String getOngoingStatusAway(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingStatusAway = themeOverrides.getHeaderOngoingStatusAway();
                if (ongoingStatusAway != null) {
                    return ongoingStatusAway;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_status_away);
        }

        /**
         * The duration text is computed and lower-cased in the device's default locale before the
         * override check. That way the override's first "%1s" and the resource's format argument
         * receive identical lower-case text.
         */
        @NonNull
        public static String getOngoingStatusMetrics(@NonNull Context context, long timestamp) {
            String metrics = TimeFormatter.formatDuration(context, timestamp).toLowerCase(Locale.getDefault());

            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingStatusMetrics = themeOverrides.getHeaderOngoingStatusMetrics();
                if (ongoingStatusMetrics != null) {
                    return ongoingStatusMetrics.replaceFirst("%1s", metrics);
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_status_metrics, metrics);
        }

        /**
         * Like the metrics text, the formatted date is lower-cased once in the default locale. It
         * then fills either the override's first "%1s" or the resource's format argument.
         */
        @NonNull
        public static String getOngoingStatusLast(@NonNull Context context, @NonNull Date lastOperator) {
            String last = TimeFormatter.formatDate(context, lastOperator).toLowerCase(Locale.getDefault());

            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingStatusLast = themeOverrides.getHeaderOngoingStatusLast();
                if (ongoingStatusLast != null) {
                    return ongoingStatusLast.replaceFirst("%1s", last);
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_status_last, last);
        }

        /**
         * Returns the channels label from the override when it is non-null; otherwise it returns
         * the bundled string.
         */
        @NonNull
        public static String getChannelsLabel(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String channels = themeOverrides.getHeaderChannels();
                if (channels != null) {
                    return channels;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_channels);
        }

        /**
         * type fills the first "%1s" of the override through replaceFirst, or the format argument
         * of the bundled resource. Later "%1s" tokens in an override are left as written.
         */
        @NonNull
        public static String getOngoingChannelContinue(@NonNull Context context, @NonNull String type) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingChannelContinue = themeOverrides.getHeaderOngoingChannelContinue();
                if (ongoingChannelContinue != null) {
                    return ongoingChannelContinue.replaceFirst("%1s", type);
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_channel_continue, type);
        }

        /**
         * Returns the email variant of the continue-channel text. It takes no argument, unlike
         * getOngoingChannelContinue, so nothing is substituted in either path.
         */
        @NonNull
        public static String getOngoingChannelContinueEmail(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingChannelContinueEmail = themeOverrides.getHeaderOngoingChannelContinueEmail();
                if (ongoingChannelContinueEmail != null) {
                    return ongoingChannelContinueEmail;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_channel_continue_email);
        }

        /**
         * Returns the phone counterpart of the email text above, with the same
         * override-then-resource order and no substitution.
         */
        @NonNull
        public static String getOngoingChannelContinuePhone(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ongoingChannelContinuePhone = themeOverrides.getHeaderOngoingChannelContinuePhone();
                if (ongoingChannelContinuePhone != null) {
                    return ongoingChannelContinuePhone;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_ongoing_channel_continue_phone);
        }

        /**
         * Returns the helpdesk curated header text: a non-null override wins, even if it is empty.
         */
        @NonNull
        public static String getHelpdeskCurated(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String helpdeskCurated = themeOverrides.getHeaderHelpdeskCurated();
                if (helpdeskCurated != null) {
                    return helpdeskCurated;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_helpdesk_curated);
        }

        /**
         * Returns the helpdesk results header text, resolved like the curated one.
         */
        @NonNull
        public static String getHelpdeskResults(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String helpdeskResults = themeOverrides.getHeaderHelpdeskResults();
                if (helpdeskResults != null) {
                    return helpdeskResults;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_header_helpdesk_results);
        }

        /**
         * Returns the new-messages alert text. It is looked up fresh on each call, so an override
         * that arrives with new settings applies to the next alert.
         */
        @NonNull
        public static String getNewMessagesAlert(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String newMessagesAlert = themeOverrides.getAlertsNewMessages();
                if (newMessagesAlert != null) {
                    return newMessagesAlert;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_alerts_new_messages);
        }

        /**
         * Returns the invalid-email alert text: override if present, otherwise the bundled string.
         */
        @NonNull
        public static String getInvalidEmailAlert(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String invalidEmailAlert = themeOverrides.getAlertsEmailInvalid();
                if (invalidEmailAlert != null) {
                    return invalidEmailAlert;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_alerts_email_invalid);
        }

        /**
         * online chooses both the override field and the resource: online reads the online
         * override, and anything else reads the away one. A null override for the chosen variant
         * falls back to the resource of that same variant, never to the other variant's override.
         */
        @NonNull
        public static String getWaitReplyAlert(@NonNull Context context, boolean online) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String waitReplyAlert;
                if (online) {
                    waitReplyAlert = themeOverrides.getAlertsWaitReplyOnline();
                } else {
                    waitReplyAlert = themeOverrides.getAlertsWaitReplyAway();
                }

                if (waitReplyAlert != null) {
                    return waitReplyAlert;
                }
            }

            if (online) {
                return context.getString(R.string.crisp_sdk_chat_chat_alerts_wait_reply_online);
            } else {
                return context.getString(R.string.crisp_sdk_chat_chat_alerts_wait_reply_away);
            }
        }

        /**
         * force selects the force texts and otherwise the default texts, paired the same way. A
         * missing force override yields the force resource, not the default override.
         */
        @NonNull
        public static String getWarnReplyEmailAlert(@NonNull Context context, boolean force) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String warnReplyEmailAlert;
                if (force) {
                    warnReplyEmailAlert = themeOverrides.getAlertsWarnReplyEmailForce();
                } else {
                    warnReplyEmailAlert = themeOverrides.getAlertsWarnReplyEmailDefault();
                }

                if (warnReplyEmailAlert != null) {
                    return warnReplyEmailAlert;
                }
            }

            if (force) {
                return context.getString(R.string.crisp_sdk_chat_chat_alerts_warn_reply_email_force);
            } else {
                return context.getString(R.string.crisp_sdk_chat_chat_alerts_warn_reply_email_default);
            }
        }

        /**
         * Resolved like the email warning: force picks the force override or resource, otherwise
         * the default pair, and a null override drops to the resource of the same variant.
         */
        @NonNull
        public static String getWarnReplyPhoneAlert(@NonNull Context context, boolean force) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String warnReplyPhoneAlert;
                if (force) {
                    warnReplyPhoneAlert = themeOverrides.getAlertsWarnReplyPhoneForce();
                } else {
                    warnReplyPhoneAlert = themeOverrides.getAlertsWarnReplyPhoneDefault();
                }

                if (warnReplyPhoneAlert != null) {
                    return warnReplyPhoneAlert;
                }
            }

            if (force) {
                return context.getString(R.string.crisp_sdk_chat_chat_alerts_warn_reply_phone_force);
            } else {
                return context.getString(R.string.crisp_sdk_chat_chat_alerts_warn_reply_phone_default);
            }
        }

        /**
         * Returns the smileys tab label of the picker selector, with the override first.
         */
        @NonNull
        public static String getSmileysPicker(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String smileysPicker = themeOverrides.getPickersSelectorSmileys();
                if (smileysPicker != null) {
                    return smileysPicker;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_pickers_selector_smileys);
        }

        /**
         * Returns the GIFs tab label, resolved like the smileys label.
         */
        @NonNull
        public static String getGifsPicker(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gifsPicker = themeOverrides.getPickersSelectorGifs();
                if (gifsPicker != null) {
                    return gifsPicker;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_pickers_selector_gifs);
        }

        /**
         * Returns the hint for the GIF search field: a non-null override, otherwise the bundled
         * string.
         */
        @NonNull
        public static String getGifSearchHint(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gifSearchHint = themeOverrides.getPickersGifSearch();
                if (gifSearchHint != null) {
                    return gifSearchHint;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_pickers_gif_search);
        }

        /**
         * Returns the text shown when a GIF search finds nothing, with the usual override-first
         * order.
         */
        @NonNull
        public static String getGifNoResults(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gifNoResults = themeOverrides.getPickersGifNoResults();
                if (gifNoResults != null) {
                    return gifNoResults;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_pickers_gif_no_results);
        }

        /**
         * Returns the rating dialog title: a non-null override is used verbatim, otherwise the
         * bundled string.
         */
        @NonNull
        public static String getRateTitle(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String rateTitle = themeOverrides.getFeedbackRateTitle();
                if (rateTitle != null) {
                    return rateTitle;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_feedback_rate_title);

        }

        /**
         * Returns the placeholder of the rating input, resolved like the title.
         */
        @NonNull
        public static String getRatePlaceholder(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String ratePlaceholder = themeOverrides.getFeedbackRatePlaceholder();
                if (ratePlaceholder != null) {
                    return ratePlaceholder;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_feedback_rate_placeholder);
        }

        /**
         * Returns the label of the rating submit action, resolved like the title.
         */
        @NonNull
        public static String getRateSubmit(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String rateSubmit = themeOverrides.getFeedbackRateSubmit();
                if (rateSubmit != null) {
                    return rateSubmit;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_feedback_rate_submit);
        }

        /**
         * Returns the read-info text for messages. The override is used without formatting.
         */
        @NonNull
        public static String getMessageReadInfo(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String messageReadInfo = themeOverrides.getMessageInfoRead();
                if (messageReadInfo != null) {
                    return messageReadInfo;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_info_read);
        }

        /**
         * Returns the retry text shown on a message error, with the override first.
         */
        @NonNull
        public static String getMessageRetry(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String messageRetry = themeOverrides.getMessageErrorRetry();
                if (messageRetry != null) {
                    return messageRetry;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_error_retry);
        }

        /**
         * isOnline chooses between the message-field text and the disabled-field text, for both
         * the override and the resource. A null override for the chosen case falls back to that
         * case's resource.
         */
        @NonNull
        public static String getFormFieldMessage(@NonNull Context context, boolean isOnline) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String formFieldMessage;
                if (isOnline) {
                    formFieldMessage = themeOverrides.getFormFieldMessage();
                } else {
                    formFieldMessage = themeOverrides.getFormFieldDisabled();
                }

                if (formFieldMessage != null) {
                    return formFieldMessage;
                }
            }

            if (isOnline) {
                return context.getString(R.string.crisp_sdk_chat_chat_form_field_message);
            } else {
                return context.getString(R.string.crisp_sdk_chat_chat_form_field_disabled);
            }
        }

        /**
         * Returns the send hint of the form: override first, else the bundled string.
         */
        @NonNull
        public static String getFormSendHint(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String formSendHint = themeOverrides.getFormSendHint();
                if (formSendHint != null) {
                    return formSendHint;
                }
            }
            return context.getString(R.string.crisp_sdk_chat_chat_form_send_hint);
        }

        /**
         * Returns the attach tooltip, resolved like the other form texts.
         */
        @NonNull
        public static String getAttachTooltip(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String attachTooltip = themeOverrides.getFormAttachTooltip();
                if (attachTooltip != null) {
                    return attachTooltip;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_attach_tooltip);
        }

        /**
         * Returns the text shown while an attachment is being prepared, with the usual
         * override-first order.
         */
        @NonNull
        public static String getAttachWaitPreparing(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String attachWaitPreparing = themeOverrides.getFormAttachWaitPreparing();
                if (attachWaitPreparing != null) {
                    return attachWaitPreparing;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_attach_wait_preparing);
        }

        /**
         * Returns the text shown while an attachment uploads, resolved the same way.
         */
        @NonNull
        public static String getAttachWaitUploading(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String attachWaitUploading = themeOverrides.getFormAttachWaitUploading();
                if (attachWaitUploading != null) {
                    return attachWaitUploading;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_attach_wait_uploading);
        }

        /**
         * Returns the attachment quota alert. A non-null override wins, even if it is empty.
         */
        @NonNull
        public static String getAttachQuotaAlert(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String attachQuotaAlert = themeOverrides.getFormAttachAlertQuota();
                if (attachQuotaAlert != null) {
                    return attachQuotaAlert;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_attach_alert_quota);
        }

        /**
         * Returns the attachment size alert, resolved like the quota alert.
         */
        @NonNull
        public static String getAttachSizeAlert(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String attachSizeAlert = themeOverrides.getFormAttachAlertSize();
                if (attachSizeAlert != null) {
                    return attachSizeAlert;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_attach_alert_size);
        }

        /**
         * Returns the generic attachment error alert, resolved like the other attachment alerts.
         */
        @NonNull
        public static String getAttachErrorAlert(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String attachErrorAlert = themeOverrides.getFormAttachAlertError();
                if (attachErrorAlert != null) {
                    return attachErrorAlert;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_attach_alert_error);
        }

        /**
         * Returns the smiley tooltip of the form: override first, else the bundled string.
         */
        @NonNull
        public static String getSmileyTooltip(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String smileyTooltip = themeOverrides.getFormSmileyTooltip();
                if (smileyTooltip != null) {
                    return smileyTooltip;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_smiley_tooltip);
        }

        /**
         * Returns the feedback tooltip of the form, resolved like the smiley tooltip.
         */
        @NonNull
        public static String getFeedbackTooltip(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String feedbackTooltip = themeOverrides.getFormFeedbackTooltip();
                if (feedbackTooltip != null) {
                    return feedbackTooltip;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_form_feedback_tooltip);
        }

        /**
         * Returns the stop control label of the game, with the override first.
         */
        @NonNull
        public static String getGameStopControl(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gameStopControl = themeOverrides.getGameControlsStop();
                if (gameStopControl != null) {
                    return gameStopControl;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_game_controls_stop);
        }

        /**
         * Returns the main identity prompt text. It is used verbatim from the override or taken
         * from the bundled string.
         */
        @NonNull
        public static String getIdentityMainText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityMainText = themeOverrides.getMessageTextIdentityMain();
                if (identityMainText != null) {
                    return identityMainText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_main);
        }

        /**
         * Returns the identity ask text, resolved like the main identity text.
         */
        @NonNull
        public static String getIdentityAskText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityAskText = themeOverrides.getMessageTextIdentityAsk();
                if (identityAskText != null) {
                    return identityAskText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_ask);
        }

        /**
         * Returns the label for choosing email in the identity prompt, with the override first.
         */
        @NonNull
        public static String getIdentityPickEmail(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityPickEmail = themeOverrides.getMessageTextIdentityPickEmail();
                if (identityPickEmail != null) {
                    return identityPickEmail;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_pick_email);
        }

        /**
         * Returns the label for choosing phone, resolved like the email choice.
         */
        @NonNull
        public static String getIdentityPickPhone(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityPickPhone = themeOverrides.getMessageTextIdentityPickPhone();
                if (identityPickPhone != null) {
                    return identityPickPhone;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_pick_phone);
        }

        /**
         * Returns the main game message text, with the override first.
         */
        @NonNull
        public static String getGameMainText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gameMainText = themeOverrides.getMessageTextGameMain();
                if (gameMainText != null) {
                    return gameMainText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_game_main);
        }

        /**
         * Returns the game ask text: a non-null override, otherwise the bundled string.
         */
        @NonNull
        public static String getGameAskText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gameAskText = themeOverrides.getMessageTextGameAsk();
                if (gameAskText != null) {
                    return gameAskText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_game_ask);
        }

        /**
         * Returns the yes choice of the game prompt, resolved like the ask text.
         */
        @NonNull
        public static String getGamePickYes(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gamePickYes = themeOverrides.getMessageTextGamePickYes();
                if (gamePickYes != null) {
                    return gamePickYes;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_game_pick_yes);
        }

        /**
         * Returns the no choice, paired with the yes choice above and resolved the same way.
         */
        @NonNull
        public static String getGamePickNo(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String gamePickNo = themeOverrides.getMessageTextGamePickNo();
                if (gamePickNo != null) {
                    return gamePickNo;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_game_pick_no);
        }

        /**
         * Returns the text asking for an email. It is distinct from the email choice label, and
         * each has its own override field.
         */
        @NonNull
        public static String getIdentityAskEmail(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityAskEmail = themeOverrides.getMessageTextIdentityAskEmail();
                if (identityAskEmail != null) {
                    return identityAskEmail;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_ask_email);
        }

        /**
         * Returns the label of the email input field, with the override first.
         */
        @NonNull
        public static String getIdentityAskFieldEmail(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityAskFieldEmail = themeOverrides.getMessageTextIdentityAskFieldEmail();
                if (identityAskFieldEmail != null) {
                    return identityAskFieldEmail;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_ask_field_email);
        }

        /**
         * Returns the text asking for a phone number, resolved like the email ask text.
         */
        @NonNull
        public static String getIdentityAskPhone(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityAskPhone = themeOverrides.getMessageTextIdentityAskPhone();
                if (identityAskPhone != null) {
                    return identityAskPhone;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_ask_phone);
        }

        /**
         * Returns the label of the phone input field, resolved like the email field label.
         */
        @NonNull
        public static String getIdentityAskFieldPhone(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String identityAskFieldPhone = themeOverrides.getMessageTextIdentityAskFieldPhone();
                if (identityAskFieldPhone != null) {
                    return identityAskFieldPhone;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_identity_ask_field_phone);
        }

        /**
         * Returns the main feedback message text, with the override first.
         */
        @NonNull
        public static String getFeedbackMainText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String feedbackMainText = themeOverrides.getMessageTextFeedbackMain();
                if (feedbackMainText != null) {
                    return feedbackMainText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_feedback_main);
        }

        /**
         * Returns the feedback ask text: a non-null override, otherwise the bundled string.
         */
        @NonNull
        public static String getFeedbackAskText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String feedbackAskText = themeOverrides.getMessageTextFeedbackAsk();
                if (feedbackAskText != null) {
                    return feedbackAskText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_feedback_ask);
        }

        /**
         * Returns the rate choice of the feedback prompt, resolved the same way.
         */
        @NonNull
        public static String getFeedbackPickRate(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String feedbackPickRate = themeOverrides.getMessageTextFeedbackPickRate();
                if (feedbackPickRate != null) {
                    return feedbackPickRate;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_feedback_pick_rate);
        }

        /**
         * Returns the ignore choice of the feedback prompt, paired with the rate choice.
         */
        @NonNull
        public static String getFeedbackPickIgnore(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String feedbackPickIgnore = themeOverrides.getMessageTextFeedbackPickIgnore();
                if (feedbackPickIgnore != null) {
                    return feedbackPickIgnore;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_feedback_pick_ignore);
        }

        /**
         * Returns the text shown after feedback is submitted, with the override first.
         */
        @NonNull
        public static String getFeedbackSubmitted(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String feedbackSubmitted = themeOverrides.getMessageTextFeedbackSubmitted();
                if (feedbackSubmitted != null) {
                    return feedbackSubmitted;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_message_text_feedback_submitted);
        }

        /**
         * Returns the main offline text, resolved from the override or the bundled string.
         */
        @NonNull
        public static String getOfflineMainText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String offlineMainText = themeOverrides.getOfflineMain();
                if (offlineMainText != null) {
                    return offlineMainText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_offline_main);
        }

        /**
         * Returns the frozen label for the offline state, resolved like the main offline text.
         */
        @NonNull
        public static String getOfflineFrozenLabel(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String offlineFrozenLabel = themeOverrides.getOfflineLabelFrozen();
                if (offlineFrozenLabel != null) {
                    return offlineFrozenLabel;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_offline_label_frozen);
        }

        /**
         * Returns the main health notice text, with the override first.
         */
        @NonNull
        public static String getHealthMainText(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String healthMainText = themeOverrides.getHealthMain();
                if (healthMainText != null) {
                    return healthMainText;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_health_main);
        }

        /**
         * Returns the link label of the health notice: a non-null override, otherwise the bundled
         * string.
         */
        @NonNull
        public static String getHealthLinkLabel(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String healthLinkLabel = themeOverrides.getHealthLabelLink();
                if (healthLinkLabel != null) {
                    return healthLinkLabel;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_health_label_link);
        }

        /**
         * Returns the updates label of the health notice, resolved like the link label.
         */
        @NonNull
        public static String getHealthUpdatesLabel(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String healthUpdatesLabel = themeOverrides.getHealthLabelUpdates();
                if (healthUpdatesLabel != null) {
                    return healthUpdatesLabel;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_health_label_updates);
        }

        /**
         * Returns the text for a helpdesk search with no results, with the override first.
         */
        @NonNull
        public static String getHelpdeskSearchEmpty(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String helpdeskSearchEmpty = themeOverrides.getHelpdeskSearchEmpty();
                if (helpdeskSearchEmpty != null) {
                    return helpdeskSearchEmpty;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_helpdesk_search_empty);
        }

        /**
         * Returns the text for a helpdesk search that has not been populated yet. It is a separate
         * override from the empty-result text.
         */
        @NonNull
        public static String getHelpdeskSearchUnpopulated(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String helpdeskSearchUnpopulated = themeOverrides.getHelpdeskSearchUnpopulated();
                if (helpdeskSearchUnpopulated != null) {
                    return helpdeskSearchUnpopulated;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_helpdesk_search_unpopulated);
        }

        /**
         * Returns the label of the helpdesk search form field, resolved the same way.
         */
        @NonNull
        public static String getHelpdeskSearchFormField(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String helpdeskSearchFormField = themeOverrides.getHelpdeskSearchFormField();
                if (helpdeskSearchFormField != null) {
                    return helpdeskSearchFormField;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_helpdesk_search_form_field);
        }

        /**
         * Returns the tooltip for opening a helpdesk article viewer. A non-null override is
         * returned verbatim; otherwise the bundled string in the context's language is returned.
         */
        @NonNull
        public static String getHelpdeskViewerOpenTooltip(@NonNull Context context) {
            ThemeSettings themeOverrides = ThemeHelper.getThemeOverrides();
            if (themeOverrides != null) {
                String helpdeskViewerOpenTooltip = themeOverrides.getHelpdeskViewerOpenTooltip();
                if (helpdeskViewerOpenTooltip != null) {
                    return helpdeskViewerOpenTooltip;
                }
            }

            return context.getString(R.string.crisp_sdk_chat_chat_helpdesk_viewer_open_tooltip);
        }
    }
}
