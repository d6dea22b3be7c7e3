package im.crisp.client.external;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import im.crisp.client.R;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.lifecycle.ActivityTracker;
import im.crisp.client.internal.session.ClientSession;
import im.crisp.client.internal.theme.BottomSheetInsetsListener;
import im.crisp.client.internal.theme.OverlayInsetsListener;
import im.crisp.client.internal.theme.ThemeHelper;
import im.crisp.client.internal.ui.ChatFragment;
import im.crisp.client.internal.utils.MainThread;
import im.crisp.client.internal.websocket.SocketConnection;

/**
 * Hosts the chat inside a bottom sheet. Hiding the sheet finishes the activity, and an intent from
 * a notification about another session first reconfigures the SDK.
 */
public final class ChatActivity extends AppCompatActivity {

    private BottomSheetBehavior<FrameLayout> bottomSheet;

    /**
     * isCreation is true only on a fresh creation or after reconfiguring. On restoration and in
     * onNewIntent, a ChatFragment is already attached, so adding another would stack two in the
     * same placeholder.
     */
    private void handleIntent(Intent intent, boolean isCreation) {
        // Setup environment from intent
        if (CrispNotificationClient.isCrispIntent(intent) && !CrispNotificationClient.isCurrentSession(this, intent)) {
            // User opened ChatActivity once, then opened a notification about another session
            if (CrispNotificationClient.isSessionExist(this, intent)) {
                // Previous session exists, replacing it by the new one via notification data

                // Removing existing chat fragment (if any),
                // because it will be refreshed
                removeFragmentThenHandle(intent);
            } else {
                // Session has been ended
                finish();
                return;
            }
        } else {
            // SDK was launched manually (regular intent) or via notification about the same session, continuing its rendering
            SocketConnection.setChatActive(true);
            if (isCreation) {
                // If this is not a restoration, activity was just created
                showChatFragment();
            }
        }
    }

    private void checkConfigured() {
        // Check configuration (ensure website ID not null before any rendering)
        ClientSession session = ClientSession.get(getApplicationContext());
        if (session.getWebsiteId() == null) {
            Log.e("CRISP", "Crisp ChatBox SDK has not been configured yet. Please make sure to call Crisp.configure(String websiteID) first!");
            finish();
        }
    }

    private void expandSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void showChatFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        final ChatFragment fragment = new ChatFragment();
        transaction.add(R.id.crisp_sdk_fragment_content_placeholder, fragment);
        transaction.commit();
    }

    private void removeFragmentThenHandle(Intent intent) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.crisp_sdk_fragment_content_placeholder);
        if (fragment != null) {
            // Remove fragment and configure in onCommit callback
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            // The reconfiguration runs only after the removal is committed. The new ChatFragment
            // is then added to an empty placeholder rather than next to the old one.
            transaction.runOnCommit(() -> configureFromIntent(intent));
            transaction.commit();
        } else {
            // Fragment not shown, no need to wait for removal
            configureFromIntent(intent);
        }
    }

    private void configureFromIntent(Intent intent) {
        // This resets all pending session data whenever the notification's website differs from
        // the stored one.
        Crisp.configure(this, CrispNotificationClient.getWebsite(intent));
        handleIntent(intent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The configuration check and app context come before super.onCreate. finish() only
        // schedules teardown, so an unconfigured chat stops right after super.onCreate.
        checkConfigured();
        Crisp.setAppContext(this);
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // The theme must be set before setContentView so the layout is inflated with it.
        setTheme(ThemeHelper.getNoActionBarStyle(this));
        setContentView(R.layout.crisp_sdk_activity_chat);
        Window window = getWindow();

        View overlay = findViewById(R.id.crisp_sdk_overlay);
        OverlayInsetsListener overlayInsetsListener = new OverlayInsetsListener(window);
        ViewCompat.setOnApplyWindowInsetsListener(overlay, overlayInsetsListener);
        // The same listener also follows inset animations, such as the keyboard sliding, and not
        // only final inset values.
        ViewCompat.setWindowInsetsAnimationCallback(overlay, overlayInsetsListener);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.crisp_sdk_bottomsheet), new BottomSheetInsetsListener(window));

        Intent intent = getIntent();
        // A null bundle means a fresh start. On restoration the fragment manager recreates
        // ChatFragment itself.
        handleIntent(intent, savedInstanceState == null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onActivityStarted(getApplicationContext());
        // Crisp is told after the tracker on start and before it on stop, so the two calls nest
        // symmetrically.
        Crisp.onChatStarted(this);
    }

    @Override
    protected void onStop() {
        Crisp.onChatStopped(this);
        ActivityTracker.onActivityStopped(getApplicationContext());
        super.onStop();
    }

    public void setupBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.crisp_sdk_bottomsheet));

        // The sheet starts hidden so the expand posted below moves it from hidden to expanded
        // rather than showing it open at once.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // With collapsed skipped, dragging down goes straight to hidden, which finishes the
        // activity.
        bottomSheet.setSkipCollapsed(true);

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Finishes activity if hidden
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                    // The sheet has already slid away, so the window exit animation is suppressed.
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Expand the sheet through a zero-delay post rather than immediately
        MainThread.postDelayed(this::expandSheet, 0L);
    }
}
