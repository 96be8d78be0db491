/*
 * Hosts the main screen: a navigation menu and one content fragment. Feature toggle MC_55736
 * chooses between a DrawerLayout with a NavigationView and a SlidingMenuView scaffold, and both
 * are backed by a ListMenu that supplies titles. A selection in either UI becomes an integer
 * index; changeMainFragment records it in activeFragment, looks up a FragmentProvider in
 * navigationMap and swaps the fragment into contentFragment. onCreate must finish the COPE index
 * remap before building the map, and must set up the views and menu before restoreInstance picks
 * the first fragment. Message bus receivers registered in onCreate and removed in onDestroy keep
 * the shared-device entry's visibility, enabled state and title current, while badge subscriptions
 * live from each onResume to the next onPause.
 */
package net.quaritor.mobicontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.navigation.NavigationView;
import com.google.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.comm.connection.AckSettings;
import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.home.HomeActivityIntents;
import net.quaritor.mobicontrol.lockdown.LockdownProcessor;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionNotifier;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.shareddevice.SharedDeviceFragment;
import net.quaritor.mobicontrol.shareddevice.SharedDeviceManager;
import net.quaritor.mobicontrol.startup.StartupController;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.tnc.TcStorage;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogFragmentProvider;
import net.quaritor.mobicontrol.ui.contentmanagement.BackKeyOverrideHandler;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryFragment;
import net.quaritor.mobicontrol.ui.external.ViewServer;
import net.quaritor.mobicontrol.ui.menu.FragmentProvider;
import net.quaritor.mobicontrol.ui.menu.ListMenu;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeFormatter;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeViewModel;
import net.quaritor.mobicontrol.ui.menu.badges.BadgedElement;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;
import net.quaritor.mobicontrol.ui.views.SlidingMenuView;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;
import net.quaritor.ssl.AndroidTrustDialogManager;

/**
 * Main application activity.
 */
public class MainActivity extends BaseFragmentActivity {
    public static final String APP_STARTING = "app_starting";

    /**
     * Positions of the six menu entries, in the order setupMenu adds them to the ListMenu; the
     * navigation drawer menu is read by the same positions.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;

    /**
     * Bundle keys that onSaveInstanceState writes and restoreInstance reads back, for the menu's
     * open state and the active entry index.
     */
    private static final String MENU_STATE = "MENU_STATE";
    private static final String SELECTED_ITEM = "SELECTED_ITEM";

    /**
     * Feature toggle key; when toggleRouter reports it enabled, the activity uses the DrawerLayout
     * UI, the new theme and the newer fragments, otherwise the SlidingMenuView scaffold.
     */
    private static final String MC_55736 = "MC-55736";

    @Inject
    private MessageBus messageBus;
    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private PendingActionNotifier pendingActionHandler;
    @Inject
    private MainPreferencesStorage mainPreferencesStorage;
    @Inject
    private Logger2 logger;
    @Inject
    private SharedDeviceManager sharedDeviceManager;
    @Inject
    private LockdownProcessor lockdownProcessor;
    @Inject
    private AdminModeManager adminModeManager;
    @Inject
    private AndroidStringRetriever androidStringRetriever;
    @Inject
    private TcStorage tcStorage;
    @Inject
    private AdminPopupMenuFactory adminPopupMenuFactory;
    @Inject
    private AppCatalogFragmentProvider appCatalogFragmentProvider;
    @Inject
    private BaseDeviceDetailsModel deviceDetailsModel;
    @Inject
    private AfwPreferences afwPreferences;
    @Inject
    private AckSettings socketConnectionSettings;
    @Inject
    private BadgeFormatter badgeFormatter;
    @Inject
    private ToggleRouter toggleRouter;
    @Inject
    private AndroidTrustDialogManager userTrustManager;

    /**
     * Mutable copies of the index constants. On a COPE device onCreate moves message center to 1
     * and device configuration to 2 before anything reads them; content library stays at 1 and
     * support at 4, and setupMenu hides both there.
     */
    private int itemAppCatalogIndex = INDEX_0;
    private int itemContentLibraryIndex = INDEX_1;
    private int itemMessageCenterIndex = INDEX_2;
    private int itemDeviceConfigurationIndex = INDEX_3;
    private int itemSupportIndex = INDEX_4;
    private int itemSharedDeviceIndex = INDEX_5;

    private final CompositeDisposable onDestroyDisposable = new CompositeDisposable();

    private View menuLayout;
    private SlidingMenuView oldScrollView;
    private ImageView hamburgerButton;
    private View contentView;
    private PopupMenu popupMenu;
    private ListMenu listMenu;
    /**
     * Set when showOrHideUserPane runs after fragment state has been saved; onResume clears it and
     * runs the deferred change.
     */
    private boolean showOrHideUserPanePending;
    private BadgeViewModel badgeViewModel;

    private CustomTypefaceSpan regularTypefaceSpan;
    private CustomTypefaceSpan semiboldTypefaceSpan;

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private net.quaritor.mobicontrol.ui.TitleBarManager titleBarManager;
    private NavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener;

    /**
     * Each receiver posts its work through runOnUiThread, so views are touched on the main thread
     * whichever thread delivers the message. Because they are final fields, the same instances are
     * registered in subscribeToMsgBus and removed in onDestroy.
     */
    private final MessageReceiver closeMainActivity = message -> runOnUiThread(this::finish);

    private final MessageReceiver sharedDeviceApplied = message -> runOnUiThread(() -> {
        showOrHideUserPane();
        updateSharedDeviceItem();
    });

    private final MessageReceiver userLoginStatusChanged = message -> runOnUiThread(this::setSharedDeviceTitle);

    private final MessageReceiver connectionSettingsUpdated = message -> runOnUiThread(this::showHideSharedDeviceItem);

    /**
     * Shared by the hamburger button and ListMenu item clicks; both flip the menu between open and
     * closed.
     */
    private View.OnClickListener toggleMenuOnClick = view -> toggleNavDrawer();

    /**
     * Keyed by menu index and filled once in createNavigationMap, after any COPE remap, so the
     * keys match the index fields.
     */
    private final Map<Integer, FragmentProvider> navigationMap = new HashMap<>();

    /**
     * Set during construction from the default index 3, before onCreate can remap. restoreInstance
     * always overwrites it, either through initDefaultFragment or from the saved bundle.
     */
    private int activeFragment = itemDeviceConfigurationIndex;

    /**
     * Applies one typeface both when text is measured and when it is drawn, so line width matches
     * the rendered weight. One regular and one semibold instance are made in onCreate and reused
     * for every drawer title.
     */
    private static final class CustomTypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        private CustomTypefaceSpan(final Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(final TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(final TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Translates a NavigationView item id into the index fields, which are read at click time, so
     * the COPE remap applies. Any id, matched or not, then toggles the drawer, and returning true
     * marks the item as selected.
     */
    private void configureNavigationListener() {
        onNavigationItemSelectedListener = item -> {
            int id = item.getItemId();
            if (id == R.id.app_catalog) {
                changeMainFragment(itemAppCatalogIndex);
            } else if (id == R.id.content_library) {
                changeMainFragment(itemContentLibraryIndex);
            } else if (id == R.id.message_center) {
                changeMainFragment(itemMessageCenterIndex);
            } else if (id == R.id.device_configuration) {
                changeMainFragment(itemDeviceConfigurationIndex);
            } else if (id == R.id.support) {
                changeMainFragment(itemSupportIndex);
            } else if (id == R.id.log_in) {
                changeMainFragment(itemSharedDeviceIndex);
            }
            toggleNavDrawer();
            return true;
        };
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this call work from a non-Activity context such as a service or
     * the application context.
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Back handling stops at the first step that consumes it: an open menu is closed, then the
     * title bar gets a chance, then a content fragment implementing BackKeyOverrideHandler, and
     * only then does the default back behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (isMenuShown()) {
            hideNavDrawer();
            return;
        }
        if (titleBarManager.handleBackKey()) {
            return;
        }

        final FragmentManager fm = getSupportFragmentManager();

        Fragment contentFragment = fm.findFragmentById(R.id.contentFragment);
        if (contentFragment instanceof BackKeyOverrideHandler
                && ((BackKeyOverrideHandler) contentFragment).handleBackKey()) {
            return;
        }

        // In lockdown outside admin mode, with nothing on the back stack, back would leave this
        // activity, so the home intent is launched first. If no activity answers it, the press is
        // swallowed and this activity stays.
        if (!adminModeManager.isAdminMode() && lockdownProcessor.isLockdownActive() && fm.getBackStackEntryCount() < 1) {
            try {
                startDefaultHomeActivity();
            } catch (ActivityNotFoundException e) {
                logger.log("[MainActivity][onBackPressed] KioskActivity has not been enabled as HOME yet");
                return;
            }
        }

        // When the toggle is on, the action bar is returned to its main screen layout before the
        // default back step pops or finishes.
        if (ToggleRouter.isToggleOn(MC_55736)) {
            titleBarManager.setActionBarToMainScreenView();
        }

        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        // Only the release of the menu key toggles the popup and is consumed; its press and every
        // other key go to the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (action == KeyEvent.ACTION_UP) {
                popupMenu.togglePopupMenu();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        // A long press of back opens or closes the popup menu built by adminPopupMenuFactory
        // instead of the normal long-press handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupMenu.togglePopupMenu();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    public TitleBarManager getTitleBarManager() {
        return titleBarManager;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this activity, so the badge view model survives configuration changes and is
        // the same instance the onResume subscriptions and setupMenu use.
        badgeViewModel = ViewModelProviders.of(this).get(BadgeViewModel.class);

        regularTypefaceSpan = new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.source_sans_pro_regular));
        semiboldTypefaceSpan = new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.source_sans_pro_semibold));

        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            setTheme(R.style.Theme_MobiControl);
        } else {
            setTheme(R.style.OldTheme_MobiControl);
        }

        // The COPE remap must precede createNavigationMap. Example: message center moves from 2 to
        // 1 and device configuration from 3 to 2, so key 1 in navigationMap ends up holding
        // MessageCenterFragment, because that put comes after the content library one.
        if (isCopeDevice()) {
            itemMessageCenterIndex = 1;
            itemDeviceConfigurationIndex = 2;
        }

        configureNavigationListener();
        ViewServer.get(this).addWindow(this);
        messageBus.sendMessage(Message2.create("net.sotimobicontrol.ui.AGENT_ACTIVE"));
        socketConnectionSettings.setAckRequired(false);
        startPendingActionsIfRequired();

        popupMenu = adminPopupMenuFactory.create(this);

        // Both are looked up before setMainView because the scaffold path hands the inflated
        // content to them; setupMenu also finds the ListMenu inside menuLayout in either mode.
        menuLayout = findViewById(R.id.menuLayout);
        oldScrollView = (SlidingMenuView) findViewById(R.id.myScrollView);

        // Sets contentView, which the hamburger lookup and the TitleBarManager below depend on.
        setMainView();

        hamburgerButton = (ImageView) contentView.findViewById(R.id.btn_slide);

        // The title bar lives in the not_action_bar view of contentView; changeMainFragment,
        // onBackPressed and setSharedDeviceTitle all go through it.
        titleBarManager = new net.quaritor.mobicontrol.ui.TitleBarManager(getApplicationContext(),
                contentView.findViewById(R.id.not_action_bar));

        // With the toggle on, the title bar's back button routes into onBackPressed, and
        // setDrawerHeader is the only place drawer and navigationView get assigned. With it off,
        // those two stay null and the sliding scaffold is sized instead.
        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            final View.OnClickListener backButtonClickListener = view -> onBackPressed();
            titleBarManager.setOnClickListenerForBackButton(backButtonClickListener);
            setDrawerHeader();
        } else {
            initScaffoldForOldDrawer();
        }

        hamburgerButton.setOnClickListener(toggleMenuOnClick);

        createNavigationMap();

        setupMenu();
        subscribeToMsgBus();
        // Runs last because it may call changeMainFragment, which needs navigationMap, listMenu
        // and titleBarManager to exist.
        restoreInstance(savedInstanceState);
    }

    /**
     * Each provider is stored under the current value of its index field, so a later put wins on a
     * shared key. The device configuration lambda checks the toggle each time it creates a
     * fragment, while support picks its constructor once, when the map is built.
     */
    private void createNavigationMap() {
        navigationMap.put(itemAppCatalogIndex, appCatalogFragmentProvider);
        navigationMap.put(itemContentLibraryIndex, ContentLibraryFragment::new);
        navigationMap.put(itemMessageCenterIndex, MessageCenterFragment::new);
        navigationMap.put(itemDeviceConfigurationIndex, () -> toggleRouter.isFeatureEnabled(MC_55736) ? new CombinedConfigurationFragment() : new OldCombinedConfigurationFragment());
        navigationMap.put(itemSupportIndex, toggleRouter.isFeatureEnabled(MC_55736) ? SupportFragmentV2::new : SupportFragment::new);
        navigationMap.put(itemSharedDeviceIndex, SharedDeviceFragment::new);
    }

    /**
     * Fills the drawer header with the device name and model from deviceDetailsModel and attaches
     * the selection listener; onCreate calls it only with the toggle on.
     */
    private void setDrawerHeader() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        final View headerView = navigationView.getHeaderView(0);

        TextView deviceNameTextView = headerView.findViewById(R.id.deviceName);
        deviceNameTextView.setText(deviceDetailsModel.getDeviceName());

        TextView deviceModelTextView = headerView.findViewById(R.id.deviceModel);
        deviceModelTextView.setText(deviceDetailsModel.getModel());

        navigationView.setNavigationItemSelectedListener(onNavigationItemSelectedListener);
    }

    /**
     * With the toggle on, the inflated content becomes the activity's whole content view;
     * otherwise setContentView is not called here and the content is handed to the SlidingMenuView
     * alongside menuLayout.
     */
    private void setMainView() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            contentView = inflater.inflate(R.layout.activity_main_content, null);
            setContentView(contentView);
        } else {
            //scaffold for old drawer
            contentView = inflater.inflate(R.layout.old_activity_main_content, null);
            oldScrollView.setViews(menuLayout, contentView);
        }
    }

    private void initScaffoldForOldDrawer() {
        //scaffold for old drawer

        final View invisibleView = new View(this);

        invisibleView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Gives the scroll view a transparent placeholder plus the content. The size callback
        // makes the placeholder (index 0) the full width minus the hamburger button's measured
        // width, and every view MATCH_PARENT tall; for example, width 1080 with a 120 px button
        // gives 960. btnWidth stays 0 until onGlobalLayout has run.
        oldScrollView.initViews(Arrays.asList(invisibleView, contentView),
                new SlidingMenuView.SizeCallback() {
                    private int btnWidth;

                    @Override
                    public void onGlobalLayout() {
                        btnWidth = hamburgerButton.getMeasuredWidth();
                    }

                    @Override
                    public void getViewSize(final int idx, final int width, final int height,
                                            final int[] dims) {
                        dims[0] = width;
                        dims[1] = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (idx == 0) {
                            dims[0] = width - btnWidth;
                        }
                    }
                });
    }

    /**
     * Pairs with the unregister calls in onDestroy: an agent wipe finishes the activity,
     * shared-device configuration changes re-evaluate the user pane and enabled state, login
     * changes retitle the entry, and device-ready updates its visibility.
     */
    private void subscribeToMsgBus() {
        messageBus.registerListener("net.sotimobicontrol.POST_AGENT_WIPE", closeMainActivity);
        messageBus.registerListener("net.quaritor.mobicontrol.multiuser.configuration_changed", sharedDeviceApplied);
        messageBus.registerListener("net.quaritor.mobicontrol.multiuser.user_login_status_changed", userLoginStatusChanged);
        messageBus.registerListener("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY", connectionSettingsUpdated);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewServer.get(this).setFocusedWindow(this);
        StartupController.onActivityResumed(this);
        messageBus.sendMessage(Message2.create("net.sotimobicontrol.ui.AGENT_ACTIVE"));
        // Refreshes the shared-device entry's enabled state, then replays a user pane change that
        // was deferred while state was saved.
        updateSharedDeviceItem();
        if (showOrHideUserPanePending) {
            showOrHideUserPanePending = false;
            showOrHideUserPane();
        }

        // The trust dialog manager and TcStorage are told this activity is on screen; onPause
        // resets the visibility flag and onDestroy resets the activity.
        userTrustManager.setActivity(this);
        tcStorage.setUiVisible(true);

        // On the first run the menu opens once; setFirstRun is recorded before that, so later
        // resumes skip this block.
        if (mainPreferencesStorage.isFirstRun()) {
            mainPreferencesStorage.setFirstRun();
            if (!isMenuShown()) {
                toggleNavDrawer();
            }
        }
        // Checked again on every resume, so restrictive pending actions are surfaced each time the
        // activity returns.
        startPendingActionsIfRequired();

        // Runs on every resume; each subscription is added to onDestroyDisposable, which onPause clears.
        subscribeToBadgeUpdate();
        badgeViewModel.requestUpdate();
    }

    /**
     * Three streams from the badge view model: the total for the red badge on the slide button,
     * plus filtered streams for content library and app catalog. Results are observed on the main
     * thread because they touch views, and errors are only logged.
     */
    private void subscribeToBadgeUpdate() {
        onDestroyDisposable.add(badgeViewModel.subscribeOnBadgeUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer totalBadgeValue) -> {
                            TextView menuButton = (TextView) contentView.findViewById(R.id.slide_button_red_badge);
                            updateBadge(menuButton, totalBadgeValue);
                        }, error -> logger.error(error, "[MainActivity][subscribeToBadgeUpdate] badge update failed")
                ));

        // With the toggle on, the count goes into the badge TextView inside the menu item's action
        // view; otherwise the ListMenu is only told to redraw.
        onDestroyDisposable.add(badgeViewModel.subscribeOnBadgeUpdate(element -> element == BadgedElement.CONTENT_LIBRARY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer contentLibraryBadgeValue) -> {
                            if (toggleRouter.isFeatureEnabled(MC_55736)) {
                                MenuItem menuItem = navigationView.getMenu().findItem(R.id.content_library);
                                TextView customView = (TextView) menuItem.getActionView().findViewById(R.id.badge);
                                updateBadge(customView, contentLibraryBadgeValue);
                            } else {
                                listMenu.notifyDatasetChanged();
                            }
                        }, error -> logger.error(error, "[MainActivity][subscribeToBadgeUpdate] badge update failed")
                ));

        onDestroyDisposable.add(badgeViewModel.subscribeOnBadgeUpdate(element -> element == BadgedElement.APP_CATALOG)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer appCatalogBadgeValue) -> {
                            if (toggleRouter.isFeatureEnabled(MC_55736)) {
                                MenuItem menuItem = navigationView.getMenu().findItem(R.id.app_catalog);
                                TextView customView = (TextView) menuItem.getActionView().findViewById(R.id.badge);
                                updateBadge(customView, appCatalogBadgeValue);
                            } else {
                                listMenu.notifyDatasetChanged();
                            }
                        }, error -> logger.error(error, "[MainActivity][subscribeToBadgeUpdate] badge update failed")
                ));
    }

    /**
     * A count of zero hides the badge; any other count is turned into display text by
     * badgeFormatter.
     */
    private void updateBadge(TextView view, Integer value) {
        if (value == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(badgeFormatter.formatBadgeValue(value));
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clear disposes the current subscriptions but keeps the container usable, so onResume can
        // add fresh ones; dispose would reject later additions.
        onDestroyDisposable.clear();
        tcStorage.setUiVisible(false);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Saves whether the menu is open and the active index before the base class writes its own
        // state.
        outState.putBoolean(MENU_STATE, isMenuShown());
        outState.putInt(SELECTED_ITEM, activeFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.menu;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running instance triggers the same restrictive pending
        // action check as onCreate and onResume.
        startPendingActionsIfRequired();
    }

    @Override
    protected void onDestroy() {
        // Disposes any subscriptions still held and detaches this activity from the view server,
        // the trust manager and the message bus.
        onDestroyDisposable.clear();
        ViewServer.get(this).removeWindow(this);
        userTrustManager.resetActivity(this);
        messageBus.unregisterListener("net.sotimobicontrol.POST_AGENT_WIPE", closeMainActivity);
        messageBus.unregisterListener("net.quaritor.mobicontrol.multiuser.configuration_changed", sharedDeviceApplied);
        messageBus.unregisterListener("net.quaritor.mobicontrol.multiuser.user_login_status_changed", userLoginStatusChanged);
        messageBus.unregisterListener("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY", connectionSettingsUpdated);
        super.onDestroy();
    }

    private void startPendingActionsIfRequired() {
        if (pendingActionManager.hasRestrictiveActions()) {
            logger.log("[MainActivity][startPendingActionsIfRequired] Have restrictive action(s), summoning Pending Action Activity");
            pendingActionHandler.startPendingActionActivityFrom(MainActivity.this);
        }
    }

    /**
     * Records the index first, so saved state and the shared-device checks see it even when no
     * provider exists for it. A HashMap lookup of an unmapped index yields null, and that null is
     * what goes to Preconditions.actIfNotNull.
     */
    private void changeMainFragment(final int item) {
        this.activeFragment = item;

        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            updateMenuItems(item);
        }
        // The title comes from the ListMenu in both UI modes, so the ListMenu must be populated
        // even when the drawer is in use.
        final ListMenu.ListMenuItem listMenuItem = listMenu.getItem(item);
        Preconditions.actIfNotNull(
                navigationMap.get(item),
                fragmentProvider -> {
                    final Fragment fragment = fragmentProvider.createFragment();
                    final FragmentManager fm = getSupportFragmentManager();
                    final FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // Providers that build a new instance never match the current fragment, so the
                    // replace is skipped only when a provider returns the fragment already shown.
                    // The class name serves as the tag.
                    if (fm.findFragmentById(R.id.contentFragment) != fragment) {
                        fragmentTransaction.replace(R.id.contentFragment, fragment, fragment.getClass().getCanonicalName());
                        fragmentTransaction.commit();
                    }
                    titleBarManager.setTitle(getString(listMenuItem.getTitleResourceId()));
                }
        );
    }

    private void updateMenuItems(final int activeItem) {
        Preconditions.actIfNotNull(
                navigationView,
                navView -> {
                    // Relies on the drawer menu holding its entries at the same positions as the
                    // index fields. Example: active index 3 styles the fourth item semibold and
                    // checked, and all others regular and unchecked.
                    for (int i = 0; i < navView.getMenu().size(); i++) {
                        boolean selected = i == activeItem;
                        updateMenuItem(navView.getMenu().getItem(i), selected);
                    }
                }
        );
    }

    private void updateMenuItem(MenuItem item, boolean selected) {
        Preconditions.actIfNotNull(regularTypefaceSpan, semiboldTypefaceSpan, (regularTypefaceSpan, semiboldTypefaceSpan) -> {
            // valueOf reuses the title when it is already a SpannableString, so the opposite span,
            // shared across all items, is removed before the new one covers the full title length.
            final SpannableString spannableString = SpannableString.valueOf(item.getTitle());
            spannableString.removeSpan(selected ? regularTypefaceSpan : semiboldTypefaceSpan);
            spannableString.setSpan(selected ? semiboldTypefaceSpan : regularTypefaceSpan, 0, item.getTitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(spannableString);
            item.setChecked(selected);
        });
    }

    private void setupMenu() {

        menuLayout.setClickable(true);

        listMenu = (ListMenu) menuLayout.findViewById(R.id.menu);
        listMenu.setCacheColorHint(0);

        // Insertion order fixes the ListMenu positions 0 to 5 that the index fields and click
        // positions refer to; only the first two entries carry badges.
        listMenu.addMenuItem(R.string.app_catalog_title, R.drawable.app_cat, badgeFormatter, BadgedElement.APP_CATALOG);
        listMenu.addMenuItem(R.string.content_management_title, R.drawable.content_lib, badgeFormatter, BadgedElement.CONTENT_LIBRARY);
        listMenu.addMenuItem(R.string.message_center_title, R.drawable.message_center);
        listMenu.addMenuItem(R.string.device_details_title, R.drawable.device_config);
        listMenu.addMenuItem(R.string.support_title, R.drawable.support);
        // The shared-device title depends on the login state; setSharedDeviceTitle refreshes it
        // when that changes.
        listMenu.addMenuItem(androidStringRetriever.getStringResourceId(sharedDeviceManager.getLoginTitleKey()), R.drawable.user); // index 5

        if (!sharedDeviceManager.isSharedDeviceConfigured()) {
            listMenu.hideItem(itemSharedDeviceIndex);
        }

        if (isCopeDevice()) {
            listMenu.hideItem(itemContentLibraryIndex);
            listMenu.hideItem(itemSupportIndex);
        }

        listMenu.requestFocus();

        // The clicked adapter position is used directly as the index into navigationMap. Disabled
        // entries, such as the shared-device entry while shared device is inactive, do nothing; an
        // enabled click also toggles the menu.
        listMenu.setOnItemClickListener((parent, view, position, id) -> {
            ListMenu.ListMenuItem item = (ListMenu.ListMenuItem) parent.getItemAtPosition(position);
            if (item.isEnabled()) {
                changeMainFragment(position);
                toggleMenuOnClick.onClick(view);
            }

        });

        badgeViewModel.requestUpdate();
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing home activity instance and removes
     * activities above it, rather than stacking a new one.
     */
    private void startDefaultHomeActivity() {
        Intent startHomeActivity = HomeActivityIntents.createHomeIntent();
        startHomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startHomeActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(startHomeActivity);
    }

    /**
     * These helpers pick the drawer or the sliding scaffold by the toggle; drawer is assigned only
     * with the toggle on, matching the branch that uses it.
     */
    private void toggleNavDrawer() {
        if (isMenuShown()) {
            hideNavDrawer();
        } else {
            showNavDrawer();
        }
    }

    private boolean isMenuShown() {
        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            return drawer.isDrawerOpen(Gravity.LEFT);
        } else {
            return oldScrollView.isMenuShown();
        }
    }

    private void hideNavDrawer() {
        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            oldScrollView.hideMenu();
        }
    }

    private void showNavDrawer() {
        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            drawer.openDrawer(Gravity.LEFT);
        } else {
            oldScrollView.showMenu();
        }
    }

    /**
     * No bundle means a fresh start, so the default fragment is shown. With a bundle, a saved
     * index of 0 or more only restyles the drawer items, since the fragment manager restores the
     * fragment itself; a missing key reads as -1 and falls back to the default. The menu is
     * reopened if it was open when state was saved.
     */
    private void restoreInstance(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            initDefaultFragment();
            return;
        }
        activeFragment = savedInstanceState.getInt(SELECTED_ITEM, -1);
        if (activeFragment >= 0) {
            if (toggleRouter.isFeatureEnabled(MC_55736)) {
                updateMenuItems(activeFragment);
            }
        } else {
            initDefaultFragment();
        }
        if (savedInstanceState.getBoolean(MENU_STATE, false)) {
            showNavDrawer();
        }
    }

    /**
     * Device configuration is the starting screen: index 3, or 2 on a COPE device.
     */
    private void initDefaultFragment() {
        changeMainFragment(itemDeviceConfigurationIndex);
    }

    /**
     * Once state is saved, the change is deferred through showOrHideUserPanePending until
     * onResume. If shared device is active with nobody logged in, the shared-device pane is
     * forced. Once shared device is inactive, leaving that pane uses the base back behaviour and
     * bypasses this class's onBackPressed steps.
     */
    private void showOrHideUserPane() {
        boolean sharedDeviceActive = sharedDeviceManager.isSharedDeviceActive();
        boolean showUserPane = sharedDeviceActive && !sharedDeviceManager.isUserLoggedIn();
        if (getSupportFragmentManager().isStateSaved()) { // Do not allow changing Fragments in an Activity state save.
            showOrHideUserPanePending = true;
        } else if (showUserPane) {
            changeMainFragment(itemSharedDeviceIndex);
            hideNavDrawer();
        } else if (!sharedDeviceActive && activeFragment == itemSharedDeviceIndex) {
            super.onBackPressed();
            hideNavDrawer();
        }
    }

    /**
     * Visibility follows whether shared device is configured, while updateSharedDeviceItem below
     * sets the enabled state from whether it is active.
     */
    private void showHideSharedDeviceItem() {
        if (sharedDeviceManager.isSharedDeviceConfigured()) {
            if (toggleRouter.isFeatureEnabled(MC_55736)) {
                getSharedDeviceItem().setVisible(true);
            } else {
                listMenu.showItem(itemSharedDeviceIndex);
            }
        } else {
            if (toggleRouter.isFeatureEnabled(MC_55736)) {
                getSharedDeviceItem().setVisible(false);
            } else {
                listMenu.hideItem(itemSharedDeviceIndex);
            }
        }
    }

    private void updateSharedDeviceItem() {
        if (sharedDeviceManager.isSharedDeviceActive()) {
            if (toggleRouter.isFeatureEnabled(MC_55736)) {
                getSharedDeviceItem().setEnabled(true);
            } else {
                listMenu.enableItem(itemSharedDeviceIndex);
            }
        } else {
            if (toggleRouter.isFeatureEnabled(MC_55736)) {
                getSharedDeviceItem().setEnabled(false);
            } else {
                listMenu.disableItem(itemSharedDeviceIndex);
            }
        }
    }

    /**
     * Reads the drawer menu by position, so the drawer's item order must put the shared-device
     * entry at index 5.
     */
    private MenuItem getSharedDeviceItem() {
        return navigationView.getMenu().getItem(itemSharedDeviceIndex);
    }

    /**
     * Resolves the login or logout title and applies it to the entry of the active UI mode. It
     * then requests badge counts again, and refreshes the title bar only when the shared-device
     * pane is showing.
     */
    private void setSharedDeviceTitle() {
        ListMenu.ListMenuItem item = listMenu.getItem(itemSharedDeviceIndex);
        int loginOrLogoutTitleResId = androidStringRetriever.getStringResourceId(sharedDeviceManager.getLoginTitleKey());

        if (toggleRouter.isFeatureEnabled(MC_55736)) {
            getSharedDeviceItem().setTitle(loginOrLogoutTitleResId);
        } else {
            item.setTitleResourceId(loginOrLogoutTitleResId);
        }

        badgeViewModel.requestUpdate();
        if (activeFragment == itemSharedDeviceIndex) {
            titleBarManager.setTitle(getString(item.getTitleResourceId()));
        }
    }

    /**
     * Read from afwPreferences on each call; it drives both the index remap in onCreate and the
     * hidden entries in setupMenu.
     */
    private boolean isCopeDevice() {
        return afwPreferences.isCope();
    }
}
