/*
 * Hosts a locked-down kiosk screen that shows a web view with a home template and reacts to
 * message-bus messages, key presses, a bottom-edge fling and a popup menu. onCreate builds the UI
 * and falls back to an error layout when the web view cannot be inflated or found. It then injects
 * dependencies either at once or in an async injector callback, showing the splash screen while it
 * waits; setupKiosk is the point after which injected fields are non-null, so lifecycle callbacks
 * that can run earlier null-check them. Navigation first offers each url to a launcher handler,
 * and otherwise pauses the web view and spends a one-shot history clear held in shouldClean. Touch
 * input is swallowed until the first page finishes loading.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.MemoryTrimLogger;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.KioskForegroundActivitiesTrackerHandler;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.inject.InjectorCallback;
import net.quaritor.mobicontrol.lockdown.AutoLaunchManager;
import net.quaritor.mobicontrol.lockdown.ProfileProvider;
import net.quaritor.mobicontrol.lockdown.SingleAppModeService;
import net.quaritor.mobicontrol.lockdown.kiosk.messages.KioskMessagesHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.position.KioskPosition;
import net.quaritor.mobicontrol.lockdown.launcher.LauncherException;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.shareddevice.SharedDeviceActivityManager;
import net.quaritor.mobicontrol.shareddevice.SharedDeviceManager;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.TouchableWebView;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;
import net.quaritor.mobicontrol.debugreport.WatermarkManager;
import net.quaritor.mobicontrol.webview.SslTrustWebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements FloatingButtonDelegate so the floating button can report clicks back and be
 * repositioned through moveTo and getPosition.
 */
public class KioskActivity extends Activity implements FloatingButtonDelegate {
    private static final Logger LOGGER = LoggerFactory.getLogger(KioskActivity.class);

    /**
     * Intent extra holding a uri that takes precedence over the auto-launch manager's uri in
     * getUriFromAutoLaunchIntentOrManager.
     */
    public static final String AUTO_LAUNCH_URI_EXTRA = "auto_launch_uri";
    /**
     * Intent extra that makes processAutoLaunchNowIfRequiredByIntent load the auto-launch uri
     * immediately.
     */
    public static final String PERFORM_AUTO_LAUNCH_EXTRA = "perform_auto_launch";

    /**
     * Package name suffix that selects AfwLockTaskStarter in onStart when no LockTaskManager has
     * been injected.
     */
    private static final String AFW_AGENT_POSTFIX = "androidwork";

    /**
     * Fling thresholds in dp, scaled by display density in FlingListener; at density 2.0 a fling
     * must start within 80 px of the bottom, travel more than 40 px upward and move faster than
     * 200 px/s.
     */
    private static final int SWIPE_THRESHOLD = 20;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private static final int MINIMUM_SWIPE_START_POINT = 40;

    /**
     * View ids given to the popup menu buttons and matched again in
     * KioskPopupMenu.onMenuItemSelected.
     */
    private static final int BTN_ADMINISTRATOR = 1;

    private static final int BTN_REFRESH = 2;

    private static final int BTN_SHARED_DEVICE = 3;

    /**
     * Feature toggle name checked through ToggleRouter; the build id and brand constants below
     * allow the floating button on one device model even when the toggle is off.
     */
    private static final String ADMINISTRATOR_POPUP_BUTTON_FEATURE_TOGGLE = "MC-30088";
    private static final String ADMINISTRATOR_POPUP_EXCEPTION_ID = "LRX21V";
    private static final String ADMINISTRATOR_POPUP_EXCEPTION_BRAND = "acer";

    /**
     * Static, so every instance of this activity in the process shares these params; moveTo
     * changes their margins, and the button position carries over to later instances.
     */
    private static final FrameLayout.LayoutParams PARAMS = getLayoutParams();

    /**
     * Registered with kioskMessagesHandler in setupKiosk and unregistered in onDestroy; it
     * forwards each message to receiveInternal.
     */
    private final LockdownMessageListener kioskActivityListener = new LockdownMessageListener();
    /**
     * Registered in onResume under two action filters and unregistered in onPause; admin-mode
     * toggles are also sent from onLongClick, so they only take effect while the activity is
     * resumed.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiverWrapper() {
        @Override
        public void onProcess(Context context, Intent intent) {
            String action = intent.getAction();
            if ("change.lockdown.orientation".equalsIgnoreCase(action)) {
                setupOrientation();
            } else if ("lockdown.toggle.admin_mode".equalsIgnoreCase(action) && popupMenu != null) {
                popupMenu.togglePopupMenu();
            }
        }
    };

    /**
     * Id of the managed HTTP auth dialog: built in onCreateDialog, shown from
     * onReceivedHttpAuthRequest and dismissed in onDestroy.
     */
    private static final int DLG_AUTH = 2;

    /**
     * Injected fields stay null until injectMembers runs, either in onCreate or in the async
     * injector callback; methods that may run earlier check them for null.
     */
    @Inject
    private KioskMessagesHandler kioskMessagesHandler;
    @Inject
    private SingleAppModeService singleAppModeService;
    @Inject
    private ProfileProvider profileProvider;
    @Inject
    private NavigationListener navigationListener;
    @Inject
    private KioskWebViewFactory kioskWebViewFactory;
    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private KioskForegroundActivitiesTrackerHandler foregroundActivitiesTrackerHandler;
    @Inject
    private SharedDeviceActivityManager sharedDeviceActivityManager;
    @Inject
    private SharedDeviceManager sharedDeviceManager;
    @Inject
    private AutoLaunchManager autoLaunchManager;
    @Inject
    private StringRetriever stringRetriever;
    @Inject
    private LocalBroadcastManager localBroadcastManager;
    @Inject
    private WatermarkManager watermarkManager;
    @Inject
    private KioskModePresentation kioskModePresentation;
    @Inject
    private LockTaskManager lockTaskManager;
    @Inject
    private ToggleRouter toggleRouter;

    private KioskWebView kioskWebView;

    /**
     * Handler from the latest HTTP auth request, passed into HttpAuthDialog; onCreateDialog only
     * builds the dialog when this is set.
     */
    private HttpAuthHandler authHandler;

    /**
     * True after refreshWebView posts the home template and false once any other page navigation
     * starts; refreshKioskPageIfVisible uses it to decide whether a refresh message reloads the
     * page.
     */
    private boolean isKioskHomePageVisible;

    private PopupMenu popupMenu;

    private View splashView;
    private View notificationView;
    private FrameLayout frameLayout;
    /**
     * Absent when the fallback error layout is in use, so all web view access goes through
     * isPresent checks.
     */
    private Optional<TouchableWebView> lockdownWebView;
    private KioskFloatingButton kioskFloatingButton;
    /**
     * Once true it stays true: each intent's enable_auto_launch extra is OR-ed in, so a later
     * intent without the extra does not turn auto launch off.
     */
    private boolean autoLaunchEnabled;

    private KioskWebViewClient kioskWebViewClient;
    /**
     * Set by the first onPageFinished and never cleared here; dispatchTouchEvent drops touches
     * until then.
     */
    private boolean isWebViewLoaded;
    /**
     * When true, the next page change clears web view history once; it is re-armed by onCreate and
     * by each onNewIntent that refreshes the kiosk.
     */
    private boolean shouldClean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOGGER.debug("hasInjector: {}", ApplicationStateAccessor.hasInjector2());

        // The same detector is wired to whichever UI ends up loaded, so the bottom-edge fling also
        // works on the error screen.
        GestureDetector gestureDetector = new GestureDetector(this, new FlingListener());
        try {
            loadStandardUi(gestureDetector);
            WebView.enablePlatformNotifications();
        } catch (ClassNotFoundException | InflateException e) {
            LOGGER.error("could not load KioskActivity UI! Showing error screen.", e);
            loadFallbackUi(gestureDetector);
        }

        autoLaunchEnabled |= getIntent().getBooleanExtra("enable_auto_launch", false);
        LOGGER.debug("autoLaunchEnabled: {}", autoLaunchEnabled);

        // With the injector ready, setup runs synchronously and the starting intent's
        // perform_auto_launch extra is processed; only this path calls
        // processAutoLaunchNowIfRequiredByIntent.
        if (ApplicationStateAccessor.hasInjector2()) {
            ApplicationStateAccessor.getInjector2().injectMembers(this);
            setupKiosk(savedInstanceState);
            processAutoLaunchNowIfRequiredByIntent(getIntent());
        } else {
            setupKioskAsync(savedInstanceState);
        }

        // Arms the one-shot history clear for the first navigation away from the home page.
        shouldClean = true;
    }

    /**
     * Inflates the kiosk view into the frame container; if the layout has no web view id, it
     * switches to the fallback UI rather than throwing.
     */
    private void loadStandardUi(GestureDetector gestureDetector) throws ClassNotFoundException {
        setContentView(R.layout.frame_container);
        frameLayout = (FrameLayout) findViewById(R.id.frame_container);
        frameLayout.addView(getLayoutInflater().inflate(R.layout.kiosk_userweb, null));

        lockdownWebView = Optional.fromNullable((TouchableWebView) findViewById(R.id.webview));
        splashView = findViewById(R.id.splash_background);
        notificationView = findViewById(R.id.notification_area);
        if (lockdownWebView.isPresent()) {
            // Touches on the web view are fed to the fling detector, and the detector's result is
            // returned as the listener's result.
            lockdownWebView.get().setTouchableTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        } else {
            LOGGER.error("could not find webView in layout. Loading fallback UI.");
            loadFallbackUi(gestureDetector);
        }
    }

    /**
     * Swaps in the error screen and creates detached placeholder views, so later code that adds to
     * frameLayout or changes splash and notification visibility still has non-null targets.
     */
    private void loadFallbackUi(GestureDetector gestureDetector) {
        setContentView(R.layout.kiosk_error_screen);

        RelativeLayout kiosk_error_screen = (RelativeLayout) findViewById(R.id.kiosk_error_screen);
        lockdownWebView = Optional.absent();
        frameLayout = new FrameLayout(this);
        splashView = new View(this);
        notificationView = new View(this);
        kiosk_error_screen.setOnTouchListener((view, motionEvent) -> {
            gestureDetector.onTouchEvent(motionEvent);
            // The detector sees every event, but the view's own handling decides whether the event
            // is consumed.
            return view.onTouchEvent(motionEvent);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The injected LockTaskManager is used when present; before injection, only packages whose
        // name ends with the suffix start lock task, through AfwLockTaskStarter.
        if (lockTaskManager == null) {
            if (getPackageName().endsWith(AFW_AGENT_POSTFIX)) {
                AfwLockTaskStarter.start(this);
            }
        } else {
            lockTaskManager.startLockTask(this);
        }

        // A popup left open from an earlier visit is closed when the activity becomes visible
        // again.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Must run after injection, because shouldEnableFloatingButton reads kioskModePresentation and
     * toggleRouter.
     */
    private void addKioskFloatingButton() {
        if (shouldEnableFloatingButton()) {
            kioskFloatingButton = new KioskFloatingButton(this);
            kioskFloatingButton.setFloatingButtonDelegate(this);
            frameLayout.addView(kioskFloatingButton, PARAMS);
        }
    }

    /**
     * Wrap-content params anchored at bottom-center; moveTo then offsets the button through
     * leftMargin and bottomMargin.
     */
    private static FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        return params;
    }

    @Override
    public void onClick() {
    }

    /**
     * Goes through the local broadcast, so it reaches broadcastReceiver only while the activity is
     * resumed and the receiver is registered.
     */
    @Override
    public void onLongClick() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("lockdown.toggle.admin_mode"));
    }

    @Override
    public void onTouchDown() {
        //empty
    }

    @Override
    public void onMoveDone() {
        //empty
    }

    /**
     * Stores the position in the shared margins and lays the button out again; getPosition reads
     * the same margins back, so the two calls round-trip.
     */
    @Override
    public void moveTo(KioskPosition position) {
        PARAMS.leftMargin = position.x;
        PARAMS.bottomMargin = position.y;
        frameLayout.updateViewLayout(kioskFloatingButton, PARAMS);
    }

    @Override
    public KioskPosition getPosition() {
        return new KioskPosition(PARAMS.leftMargin, PARAMS.bottomMargin);
    }

    /**
     * The presentation must enable the button, and then either the feature toggle is on or both
     * the build id and the brand match; && binds tighter than ||, so a brand match alone is not
     * enough.
     */
    private boolean shouldEnableFloatingButton() {
        if (!kioskModePresentation.isFloatingButtonEnabled()) {
            return false;
        }

        return toggleRouter.isEnabled(ADMINISTRATOR_POPUP_BUTTON_FEATURE_TOGGLE)
                || ADMINISTRATOR_POPUP_EXCEPTION_ID.equals(Build.ID) && ADMINISTRATOR_POPUP_EXCEPTION_BRAND.equals(Build.BRAND);
    }

    /**
     * Runs on the UI thread with injected fields set. navigationListener is attached and the
     * client created before the factory wraps the web view, and kioskWebView must exist before
     * state restore and the initial refresh, which would otherwise log and skip.
     */
    protected void setupKiosk(Bundle savedInstanceState) {
        LOGGER.debug("start");
        // In single-app mode neither the web view nor the splash is shown.
        if (singleAppModeService.isActive()) {
            showNeitherView(lockdownWebView, splashView);
        } else {
            showWebView(lockdownWebView, splashView);
        }
        // Added after the kiosk views so it draws above them; the floating button, added last,
        // sits above the watermark.
        frameLayout.addView(watermarkManager.getWatermark());
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KioskActivity.this.onNotificationClick();
            }
        });

        navigationListener.attach(this);
        kioskWebViewClient = new KioskWebViewClient();
        kioskWebView = kioskWebViewFactory.create(lockdownWebView, navigationListener, kioskWebViewClient);
        kioskMessagesHandler.register(kioskActivityListener);
        // State is restored from the application-level key only when the activity is recreated,
        // matching saveState in onSaveInstanceState.
        if (savedInstanceState != null) {
            kioskWebView.restoreState(BaseApplication.KIOSK_WEB_VIEW_STATE);
        }
        initPopupMenu();
        refreshWebViewAndAutoLaunch();
        LOGGER.debug("end");
        addKioskFloatingButton();
    }

    /**
     * Shows the splash, asks the lockdown manager to secure the screen and logs how long that
     * took; setup continues when the injector callback fires.
     */
    private void setupKioskAsync(Bundle savedInstanceState) {
        LOGGER.debug("waiting on injector");
        // Show the splash screen while we wait for the injector to be initialized
        showSplashView(lockdownWebView, splashView);
        final long t1 = System.currentTimeMillis();
        BaseApplication app = (BaseApplication) getApplication();
        app.getLockdownManager().secureScreen();
        final long t2 = System.currentTimeMillis();
        LOGGER.debug("Time for secure the screen: {}", t2-t1);
        ApplicationStateAccessor.getInjectorAsync2(new InjectorCallback() {
            @Override
            public void onInjector(Injector injector) {
                LOGGER.debug("got injector!");
                // Members are injected on the callback's thread; setupKiosk touches views, so it
                // is posted to the UI thread.
                injector.injectMembers(KioskActivity.this);
                runOnUiThread(new SetupKioskRunnable(savedInstanceState));
            }
        });
    }

    /**
     * Carries the saved bundle into setupKiosk across the hop to the UI thread.
     */
    private class SetupKioskRunnable implements Runnable {
        private final Bundle bundle;

        SetupKioskRunnable(final Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            setupKiosk(bundle);
        }
    }

    /**
     * Visibility helpers: the web view may be absent in fallback mode, while the splash view
     * always exists.
     */
    private static void showSplashView(final Optional<TouchableWebView> webView, final View s) {
        if (webView.isPresent()) {
            webView.get().setVisibility(View.GONE);
        }
        s.setVisibility(View.VISIBLE);
    }

    private static void showWebView(final Optional<TouchableWebView> webView, final View s) {
        if (webView.isPresent()) {
            webView.get().setVisibility(View.VISIBLE);
        }
        s.setVisibility(View.GONE);
    }

    private static void showNeitherView(final Optional<TouchableWebView> webView, final View s) {
        if (webView.isPresent()) {
            webView.get().setVisibility(View.GONE);
        }
        s.setVisibility(View.GONE);
    }

    /**
     * Each branch sets one window flag and clears the other, so switching modes undoes the
     * previous one.
     */
    private void checkAndSetupFullScreen() {
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean isFullScreen() {
        return kioskModePresentation.isFullScreen();
    }

    /**
     * Injected fields are null-checked here because onResume can run before the async injector
     * callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (localBroadcastManager != null) {
            checkAndSetupFullScreen();
            setupOrientation();
            updateNotificationPanelUi();
            // One receiver under two filters; the single unregisterReceiver in onPause removes
            // both registrations.
            localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("change.lockdown.orientation"));
            localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("lockdown.toggle.admin_mode"));
        }
        if (singleAppModeService != null && autoLaunchManager != null) {
            if (singleAppModeService.isActive()) {
                showNeitherView(lockdownWebView, splashView);
                // In single-app mode each resume loads the auto-launch uri again, and loadUrl may
                // hand it to a launcher instead of the web view.
                final String url = autoLaunchManager.getAutoLaunchUri();
                if (url != null) {
                    runOnUiThread(() -> loadUrl(url));
                }
            } else {
                showWebView(lockdownWebView, splashView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before the receiver is removed, the tracker decides whether the home screen should be
        // launched again.
        if (foregroundActivitiesTrackerHandler != null) {
            foregroundActivitiesTrackerHandler.launchHomeIfRequired();
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    private void updateNotificationPanelUi() {
        // The notification area is visible only when actions are pending, and only in full screen
        // or when the presentation asks for it; full screen with zero pending actions still hides
        // it.
        if (isFullScreen() || kioskModePresentation.isNotificationAreaVisible()) {
            notificationView.setVisibility(pendingActionManager.getAllActions().isEmpty() ? View.GONE : View.VISIBLE);
        } else if (!isFullScreen()) {
            notificationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTrimMemory(final int level) {
        MemoryTrimLogger.logTrimLevel(level, getClass().getSimpleName());
        super.onTrimMemory(level);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (kioskMessagesHandler != null) {
            kioskMessagesHandler.unregister(kioskActivityListener);
        }
        try {
            // dismissDialog throws IllegalArgumentException when the auth dialog was never
            // created; that case is logged and ignored.
            dismissDialog(KioskActivity.DLG_AUTH);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Error message ", e);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (kioskWebView != null) {
            kioskWebView.saveState(BaseApplication.KIOSK_WEB_VIEW_STATE);
        }
    }

    /**
     * Search and camera are consumed with no action; back only starts tracking, so onKeyUp and
     * onKeyLongPress can tell a short press from a long one.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        LOGGER.debug("Begin - onKeyDown. keyCode = {}", keyCode);
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_CAMERA:
                // disable these keys
                break;
            case KeyEvent.KEYCODE_BACK:
                event.startTracking();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        LOGGER.debug("End onKeyDown.");
        return handled;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        LOGGER.debug("Begin - onKeyUp. keyCode = {}", keyCode);
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back release that ends a long press was already handled by onKeyLongPress, so
                // it is ignored here.
                if ((event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) != 0) {
                    break;
                }
                // Back goes back a page when the web view has history, and otherwise reloads the
                // home template.
                boolean goBack = (kioskWebView != null) && kioskWebView.canGoBack();
                LOGGER.debug("go back: {}", goBack);
                if (goBack) {
                    kioskWebView.goBack();
                } else {
                    // With no history, back reloads the home template and may trigger auto launch.
                    refreshWebViewAndAutoLaunch();
                }
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        LOGGER.debug("End onKeyUp.");
        return handled;
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A long back press toggles the popup menu.
                popupMenu.togglePopupMenu();
                break;
            default:
                handled = super.onKeyLongPress(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * When lock task should be enforced but is not active, this activity is relaunched as a fresh
     * task, and onStart then starts lock task again.
     */
    private void enforceLockTask() {
        if ((lockTaskManager != null) && !lockTaskManager.isLockTaskActive() && kioskModePresentation.shouldEnforceLockTask()) {
            final Intent intent = new Intent(this, KioskActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                startActivity(intent);
                LOGGER.debug("enforce locktask, restart kiosk");
            } catch (Exception e) {
                LOGGER.error("Failed to start kiosk activity: ", e);
            }
        }
    }

    // Replaces the popup menu, showing the new one if the old one was visible
    private void updatePopupMenu() {
        // Rebuilds the menu on the UI thread; if the old menu was showing, the new one opens
        // before the old one closes, so a menu stays on screen across the change.
        UiHelper.runOnUiThread(this, () -> {
            PopupMenu menu = popupMenu;
            initPopupMenu();
            if (menu.isVisible()) {
                popupMenu.togglePopupMenu();
                menu.dismiss();
            }
        });
    }

    private void initPopupMenu() {
        popupMenu = new KioskPopupMenu(this);
    }

    /**
     * Valid only after setupKiosk has created the menu.
     */
    public boolean isPopupMenuVisible() {
        return popupMenu.isVisible();
    }

    /**
     * Auto launch fires after the home template load is posted, and only when some intent enabled
     * it.
     */
    private void refreshWebViewAndAutoLaunch() {
        refreshWebView();

        if (autoLaunchEnabled) {
            autoLaunchManager.triggerAutoLaunch();
        }
    }

    /**
     * Marks the home page as visible, then posts the template load; the home url and template name
     * are read now, not when the runnable runs.
     */
    private void refreshWebView() {
        if (kioskWebView == null) {
            LOGGER.warn("WebView was not refreshed!");
        } else {
            isKioskHomePageVisible = true;
            final String homeUrl = profileProvider.getHomeUrl();
            final String templateName = profileProvider.getTemplateName();
            runOnUiThread(() -> kioskWebView.loadTemplate(homeUrl, templateName));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events are discarded until the web view has finished loading a page
        if (lockdownWebView.isPresent() && (kioskWebViewClient == null || !isWebViewLoaded)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // A menu key release toggles the popup and is always consumed, even before the menu
        // exists; the key-down falls through to normal dispatch.
        boolean isMenuPressUp = keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_UP;

        if (isMenuPressUp) {
            PopupMenu popup = popupMenu;
            if (popup != null) {
                popup.togglePopupMenu();
            }
            return true;
        }

        // Let the view try to handle the event first
        return super.dispatchKeyEvent(event);
    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Uses raw screen coordinates. With density 1.5 and a window height of 1920, the fling
            // must start below 1860, travel more than 30 px upward and move upward faster than 150
            // px/s; upward motion gives a negative moveY and velocityY.
            final double y1 = e1.getRawY();
            final double y2 = e2.getRawY();
            final double density = KioskActivity.this.getResources().getDisplayMetrics().density;
            final double moveY = y2 - y1;
            final int windowHeight = KioskActivity.this.getWindow().getDecorView().getHeight();

            if ((y1 > (windowHeight - (int) (MINIMUM_SWIPE_START_POINT * density))) &&
                    (-moveY > (SWIPE_THRESHOLD * density)) && -velocityY > (SWIPE_VELOCITY_THRESHOLD * density)) {
                if (moveY < 0) {
                    // we actually looked here for swipes up, not swipes down
                    popupMenu.togglePopupMenu();
                }
                // A qualifying fling is consumed.
                return true;
            }
            return false;
        }
    }

    /**
     * Unrecognised orientation strings leave the current request unchanged; before injection the
     * method returns early.
     */
    private void setupOrientation() {
        if (kioskModePresentation == null) {
            return;
        }
        final String orientation = kioskModePresentation.getOrientation();
        if ("unspecified".equalsIgnoreCase(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if ("landscape".equalsIgnoreCase(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        autoLaunchEnabled |= intent.getBooleanExtra("enable_auto_launch", false);
        LOGGER.debug("New intent received, autoLaunchEnabled: {}", autoLaunchEnabled);

        // Refresh is skipped before setup and in single-app mode; otherwise the home page reloads,
        // an immediate auto launch runs if the intent asks for it, and the one-shot history clear
        // is re-armed.
        if (kioskShouldNotBeRefreshed()) {
            LOGGER.warn("Kiosk was not refreshed!");
        } else {
            refreshWebViewAndAutoLaunch();
            processAutoLaunchNowIfRequiredByIntent(intent);
            shouldClean = true;
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        // Built only while a handler is pending; args carries the host and realm saved in
        // onReceivedHttpAuthRequest.
        if ((id == DLG_AUTH) && (authHandler != null)) {
            return new HttpAuthDialog(this, authHandler, args.getString("host"), args.getString("realm"));
        }
        return super.onCreateDialog(id, args);
    }

    /**
     * The intent extra wins over the manager's configured uri; the result can be null.
     */
    private String getUriFromAutoLaunchIntentOrManager(final Intent intent) {
        final String auto_launch_uri = intent.getStringExtra(AUTO_LAUNCH_URI_EXTRA);
        return auto_launch_uri != null ? auto_launch_uri : autoLaunchManager.getAutoLaunchUri();
    }

    private boolean kioskShouldNotBeRefreshed() {
        // kioskWebView stays null until setupKiosk runs.
        return (kioskWebView == null) || singleAppModeService.isActive();
    }

    private void receiveInternal(final Message2 message) {
        // The first matching target wins, so each message takes at most one branch.
        if (message.isTargeted("net.quaritor.mobicontrol.lockdown")) {
            handleLockdownMessage(message);
        } else if (message.isTargeted("net.quaritor.mobicontrol.agentWipe")) {
            // An agent wipe message closes the kiosk.
            finish();
        } else if (message.isTargeted("net.quaritor.mobicontrol.lockdown.autolaunch")) {
            handleLockdownAutoLaunchMessage(message);
        } else if (message.isTargeted("net.quaritor.mobicontrol.lockdown.webview.refresh")) {
            runOnUiThread(this::refreshKioskPageIfVisible);
        } else if (message.isTargeted("net.quaritor.mobicontrol.messagebus.PENDING_ACTION")) {
            runOnUiThread(updateNotificationPanel());
        // Message sent when any multiuser related setting changed
        } else if (message.isTargeted("net.quaritor.mobicontrol.multiuser.configuration_changed")) {
            // Multi-user settings can change whether the shared-device button exists, so the menu
            // is rebuilt.
            updatePopupMenu();
            // Show the shared device activity when shared device mode is enabled but not active
            if (sharedDeviceManager.isEnabled() && !sharedDeviceManager.isSharedDeviceModeActive()) {
                sharedDeviceActivityManager.showSharedDeviceActivity(this);
            }
        }
    }

    /**
     * Loads launcher urls to be intercepted by a registered Launcher.
     * Returns true when a launcher intercepts the url or launching fails.
     */
    private boolean loadLauncherUrl(final String url) {
        // A launcher failure counts as handled, so a url that made a launcher throw is not passed
        // on to the web view.
        try {
            return kioskWebView.getLauncherHandler().launch(url);
        } catch (LauncherException e) {
            LOGGER.error("Exception KioskLaunchers ", e);
        }
        return true;
    }

    private void loadUrl(final String url) {
        // The web view navigates only when no launcher took the url; the page-change steps run
        // before the load so pausing and history clearing come first.
        if (!loadLauncherUrl(url)) {
            prepareForWebViewPageChange();
            kioskWebView.navigate(url);
        }
    }

    private void handleLockdownMessage(final Message2 message) {
        // Checked in order, so a message carrying several of these parameters acts only on the
        // first; start_restriction relaunches only when enforcement is due.
        if (message.hasParameter("start_restriction")) {
            enforceLockTask();
        } else if (message.hasParameter("stop_restriction")) {
            lockTaskManager.stopLockTask(this);
        } else if (message.hasParameter("finish")) {
            finish();
        }
    }

    private void handleLockdownAutoLaunchMessage(final Message2 message) {
        if (message.hasParameter("lockdown_profile_switched")) {
            LOGGER.debug("profile switched");
            // A profile switch reloads the home template without triggering auto launch.
            refreshWebView();
        }
    }

    private void prepareForWebViewPageChange() {
        // Leaving the home page clears the visible flag, pauses the web view and uses up the
        // one-shot history clear if it is armed.
        isKioskHomePageVisible = false;
        kioskWebView.pauseWebView();
        if (shouldClean) {
            kioskWebView.clearHistory();
            shouldClean = false;
        }
    }

    private void processAutoLaunchNowIfRequiredByIntent(final Intent intent) {
        LOGGER.debug("Received auto launch intent");
        // Does nothing unless the intent sets perform_auto_launch; the load itself is posted to
        // the UI thread.
        final boolean performAutoLaunch = intent.getBooleanExtra(PERFORM_AUTO_LAUNCH_EXTRA, false);
        if (performAutoLaunch) {
            final String uri = getUriFromAutoLaunchIntentOrManager(intent);
            if (uri != null) {
                LOGGER.debug("URI: {}", uri);
                runOnUiThread(() -> loadUrl(uri));
            }
        }
    }

    /**
     * The webview should only reset to the home page if the user is already on it. If the user is on any other page we shouldn't reset it.
     */
    private void refreshKioskPageIfVisible() {
        if (isKioskHomePageVisible) {
            refreshWebViewAndAutoLaunch();
        }
    }

    /**
     * Wraps updateNotificationPanelUi so pending-action messages can post it to the UI thread.
     */
    private Runnable updateNotificationPanel() {
        return new Runnable() {
            @Override
            public void run() {
                updateNotificationPanelUi();
            }
        };
    }

    private void onNotificationClick() {
        // Tapping the notification area pauses pending-action notifications.
        pendingActionManager.pauseNotifications();
    }

    private class LockdownMessageListener implements MessageReceiver {
        @Override
        public void receive(final Message2 message) throws MessageException {
            KioskActivity.this.receiveInternal(message);
        }
    }

    /**
     * Handed to the web view factory in setupKiosk; it reports page changes and load state back to
     * the activity.
     */
    class KioskWebViewClient extends SslTrustWebViewClient {
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            LOGGER.error("Error url[{}] description[{}]", failingUrl , description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returning true stops the web view from loading a url a launcher handled; otherwise
            // the web view loads the url itself after the page-change steps.
            if (loadLauncherUrl(url)) {
                return true;
            }
            prepareForWebViewPageChange();
            return false;
        }

        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
            LOGGER.debug("Got HTTP Auth request");
            authHandler = handler;
            final Bundle bundle = new Bundle();
            bundle.putString("host", host);
            bundle.putString("realm", realm);
            // Removing the dialog first makes onCreateDialog build a new one with this request's
            // host and realm instead of reusing the cached dialog.
            KioskActivity.this.removeDialog(DLG_AUTH);
            KioskActivity.this.showDialog(DLG_AUTH, bundle);
        }

        /*
        * Used by the webview to notify the host app that the current page has finished loading.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            LOGGER.debug("URL: {}", url);
            // The cache is cleared after each page load; reaching the home url also wipes history,
            // so back from the home page reloads instead of navigating.
            view.clearCache(true);
            isWebViewLoaded = true;
            if (url.equals(profileProvider.getHomeUrl())) {
                kioskWebView.clearHistory();
            }
        }
    }

     /**
      * With shared-device mode enabled the menu has refresh on one row and admin plus shared
      * device on the next; otherwise admin and refresh share one row.
      */
     private class KioskPopupMenu extends PopupMenu {
        private Button sharedDeviceButton;

        KioskPopupMenu(final Activity activity) {
            super(activity);
        }

        @Override
        protected void onMenuItemSelected(final View btn) {
            super.onMenuItemSelected(btn);
            if (btn.getId() == BTN_ADMINISTRATOR) {
                // The menu is dismissed before the web view shows its admin mode.
                popupMenu.dismiss();
                kioskWebView.showAdminMode();
            } else if (btn.getId() == BTN_REFRESH) {
                refreshWebViewAndAutoLaunch();
            } else if (btn.getId() == BTN_SHARED_DEVICE) {
                sharedDeviceActivityManager.showSharedDeviceActivity(getActivity());
            }
        }

        @Override
        protected List<List<Button>> onCreateMultilinePopupMenu() {
            List<List<Button>> menu = new ArrayList<>();

            Button adminButton = newItem();
            adminButton.setId(BTN_ADMINISTRATOR);
            adminButton.setText(KioskActivity.this.getString(R.string.kiosk_menu_admin));

            Button refreshButton = newItem();
            refreshButton.setId(BTN_REFRESH);
            refreshButton.setText(KioskActivity.this.getString(R.string.kiosk_menu_refresh));

            // The shared-device button is always created and stored even when not added to the
            // menu, because onPreparePopupMenu sets its text on every prepare.
            sharedDeviceButton = newItem();
            sharedDeviceButton.setId(BTN_SHARED_DEVICE);
            if (sharedDeviceManager.isEnabled()) {
                menu.add(ImmutableList.of(refreshButton));
                menu.add(ImmutableList.of(adminButton, sharedDeviceButton));
            } else {
                menu.add(ImmutableList.of(adminButton, refreshButton));
            }
            return menu;
        }

        @Override
        protected void onPreparePopupMenu() {
            super.onPreparePopupMenu();
            // The label is looked up each time the menu is prepared, so it follows the current
            // shared-device state.
            sharedDeviceButton.setText(stringRetriever.getString(sharedDeviceManager.getSharedDeviceLabelId()));
        }

    }
}
