/*
 * Window-insets listener that keeps a view's top margin equal to the status bar height, after the
 * constructor makes the status bar see-through.
 */
package im.crisp.client.internal.theme;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the bottom sheet below the status bar.
 */
public final class BottomSheetInsetsListener implements OnApplyWindowInsetsListener {

    public BottomSheetInsetsListener(@NonNull Window window) {
        // The overlay shows through the status bar, above the sheet.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        // The view's layout params must be margin params, or this cast throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // A 24-pixel status bar inset gives a 24-pixel margin; the margin is replaced, not added
        // to, so repeated calls don't stack.
        params.topMargin = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        v.setLayoutParams(params);
        return insets;
    }
}
