/*
 * Checks ThemeHelper's colours, styles and strings against settings fed straight into
 * ClientSession, without a socket. Each test starts with a fresh ClientSession singleton. receive
 * parses a settings frame with underscore field naming and stores it, after which ThemeColor and
 * ChatStrings are expected to prefer website overrides and fall back to bundled resources. The
 * tests cover the chosen theme colour, override precedence, welcome-text formatting with and
 * without a website name, the styles and shades of every ThemeColor, colour state lists for
 * checked and enabled states, and duration and relative-date status texts.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.theme.ThemeHelper;
import im.crisp.client.internal.theme.ThemeHelper.ChatStrings;
import im.crisp.client.internal.theme.ThemeHelper.ThemeColor;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {

    private Context context;

    @Before
    public void newSession() throws Exception {
        // Clears the singleton so settings from an earlier test cannot carry over, then creates
        // the instance that receive later reaches through getInstance.
        RelayTestSupport.setStatic(ClientSession.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        ClientSession.get(context);
    }

    /**
     * Keeps settings as the relay sends them, e.g. {@code "website_name":"Acme"}.
     */
    private static void receive(String members) {
        // LOWER_CASE_WITH_UNDERSCORES lets JSON keys such as theme_color bind to camel-case Java
        // field names, so members can be written exactly as the relay sends them. The name member
        // is prepended to complete the settings frame.
        ClientSession.getInstance().setSettingsEvent(new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson("{\"name\":\"settings\"," + members + "}", SettingsEvent.class));
    }

    @Test
    public void websiteOverridesWinOverBundledValues() {
        // Teal is chosen as the theme, but the color_regular override is expected to win for any
        // ThemeColor, even RED. Shades without an override still come from the teal resources, and
        // header_mode_chat replaces one string while the helpdesk header keeps its bundled text.
        receive("\"settings\":{\"theme_color\":\"teal\",\"theme_overrides\":{\"color_regular\":\"#00695C\",\"header_mode_chat\":\"Talk to us\"}}");

        assertEquals(ThemeColor.TEAL, ThemeColor.getThemeColor());
        assertEquals(0xFF00695C, ThemeColor.RED.getRegular(context));
        assertEquals(context.getColor(R.color.crisp_sdk_theme_teal_shade700), ThemeColor.TEAL.getShade700(context));
        assertEquals("Talk to us", ChatStrings.getChatHeaderModeChat(context));
        assertEquals(context.getString(R.string.crisp_sdk_chat_chat_header_mode_helpdesk), ChatStrings.getChatHeaderModeHelpdesk(context));
    }

    @Test
    public void theWelcomeTextTakesTheWebsiteNameWhenThereIsOne() {
        // With no settings received, the bundled template comes back unformatted, placeholder
        // included.
        assertEquals("Hi, welcome to %1$s! How can we help?", ChatStrings.getWelcomeMessage(context));
        // A website name fills the bundled template, and an unknown theme_welcome value is
        // expected not to change which template is used.
        receive("\"website_name\":\"Acme\",\"settings\":{\"theme_color\":\"teal\",\"theme_welcome\":\"unknown\"}");
        assertEquals("Hi, welcome to Acme! How can we help?", ChatStrings.getWelcomeMessage(context));
        // An override template is returned as it is when there is no website name, and formatted
        // when there is one. Under Java formatting, %1s is a width-1 string conversion, which
        // still prints Acme in full.
        receive("\"settings\":{\"theme_color\":\"teal\",\"theme_overrides\":{\"theme_welcome\":\"Hello from %1s\"}}");
        assertEquals("Hello from %1s", ChatStrings.getWelcomeMessage(context));
        receive("\"website_name\":\"Acme\",\"settings\":{\"theme_color\":\"teal\",\"theme_overrides\":{\"theme_welcome\":\"Hello from %1s\"}}");
        assertEquals("Hello from Acme", ChatStrings.getWelcomeMessage(context));
    }

    @Test
    public void everyThemeColourHasItsStylesAndShades() throws Exception {
        for (ThemeColor color : ThemeColor.values()) {
            // Enum constants are public static fields, so getField finds each one, and its
            // SerializedName value is the name the settings use to pick that colour.
            String name = ThemeColor.class.getField(color.name()).getAnnotation(SerializedName.class).value();
            receive("\"settings\":{\"theme_color\":\"" + name + "\"}");
            // Both the no-action-bar and dialog styles must map colorPrimary to the regular colour
            // and colorPrimaryVariant to shade 700.
            for (int style : new int[]{ThemeHelper.getNoActionBarStyle(context), ThemeHelper.getDialogStyle(context)}) {
                TypedArray theme = new ContextThemeWrapper(context, style).obtainStyledAttributes(
                        new int[]{com.google.android.material.R.attr.colorPrimary, com.google.android.material.R.attr.colorPrimaryVariant});
                assertEquals(name, color.getRegular(context), theme.getColor(0, 0));
                assertEquals(name, color.getShade700(context), theme.getColor(1, 0));
                theme.recycle();
            }
            // The remaining shades only need to be fully opaque, with alpha 0xFF.
            for (int shade : new int[]{color.getShade100(context), color.getShade600(context), color.getShade800(context), color.getShade900(context)}) {
                assertEquals(name, 0xFF, Color.alpha(shade));
            }
        }
    }

    @Test
    public void colourStateListsFollowTheCheckedAndEnabledStates() {
        // No settings have been received, so the style is expected to fall back to blue, as the
        // blue shade used below shows.
        Context themed = new ContextThemeWrapper(context, ThemeHelper.getNoActionBarStyle(context));
        int blue700 = context.getColor(R.color.crisp_sdk_theme_blue_shade700);
        ColorStateList header = ThemeColor.getSegmentedHeaderBackgroundColor(themed);
        assertEquals(blue700, header.getColorForState(new int[]{android.R.attr.state_checked}, 1));
        // With no state set, the header background is expected to be 0, which is fully
        // transparent.
        assertEquals(0, header.getColorForState(new int[]{}, 1));

        ColorStateList media = ThemeColor.getSegmentedMediaTextColor(themed);
        assertEquals(Color.WHITE, media.getColorForState(new int[]{android.R.attr.state_checked}, 1));

        // The given colour is expected for enabled and checked together, the default icon colour
        // for enabled alone, and alpha 97 of 255, about 38 percent, for the disabled state.
        ColorStateList tint = ThemeColor.getCheckableIconTint(themed, Color.RED);
        assertEquals(Color.RED, tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 1));
        assertEquals(context.getColor(R.color.crisp_sdk_chat_textview_buttons_icon_default), tint.getColorForState(new int[]{android.R.attr.state_enabled}, 1));
        int disabled = tint.getColorForState(new int[]{}, 1);
        assertEquals(97, Color.alpha(disabled));
    }

    @Test
    public void statusTextsReadAsADurationAndARelativeDate() {
        // 5 minutes stays in minutes, while 125 minutes, that is 2 h 5 min, is expected to read as
        // 2 hours.
        assertEquals("Usually replies in 5 minutes", ChatStrings.getOngoingStatusMetrics(context, 5 * 60_000L));
        assertEquals("Usually replies in 2 hours", ChatStrings.getOngoingStatusMetrics(context, 125 * 60_000L));
        // A date two hours before now is expected to read as 2 hours ago.
        assertEquals("Last seen 2 hours ago", ChatStrings.getOngoingStatusLast(context, new Date(System.currentTimeMillis() - 2 * 3_600_000L)));
    }
}
