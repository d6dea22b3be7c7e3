package im.crisp.client.internal.utils;

import androidx.annotation.ColorInt;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * @param color a colour
     * @param alpha the opacity to give it, from 0 to 1
     * @return the colour with that opacity
     */
    @ColorInt
    public static int withAlpha(@ColorInt int color, float alpha) {
        return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }
}
