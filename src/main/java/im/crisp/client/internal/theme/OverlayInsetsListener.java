package im.crisp.client.internal.theme;

import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * Pads the overlay by the system bars and the keyboard, also while the keyboard slides.
 */
public final class OverlayInsetsListener extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {

    private View overlay;

    public OverlayInsetsListener(@NonNull Window window) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        // The overlay draws behind the system bars, so it receives their insets.
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        overlay = v;
        pad(insets);
        return insets;
    }

    @NonNull
    @Override
    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets, @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
        if (overlay != null) {
            pad(insets);
        }
        return insets;
    }

    private void pad(@NonNull WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
        // The top is left to the sheet, see BottomSheetInsetsListener.
        overlay.setPadding(bars.left, 0, bars.right, bars.bottom);
    }
}
