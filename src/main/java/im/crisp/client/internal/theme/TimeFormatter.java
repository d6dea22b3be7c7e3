package im.crisp.client.internal.theme;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Locale;

/**
 * Localised texts for durations and dates.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * @param duration a duration in milliseconds
     * @return the duration in whole minutes, or in whole hours from an hour up, e.g. "5 minutes"
     */
    @NonNull
    public static String formatDuration(@NonNull Context context, long duration) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        long minutes = duration / DateUtils.MINUTE_IN_MILLIS;
        Measure measure = minutes < 60 ? new Measure(Math.max(minutes, 1), MeasureUnit.MINUTE) : new Measure(minutes / 60, MeasureUnit.HOUR);
        return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE).format(measure);
    }

    /**
     * @return the date relative to now, e.g. "2 hours ago"
     */
    @NonNull
    public static String formatDate(@NonNull Context context, @NonNull Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
