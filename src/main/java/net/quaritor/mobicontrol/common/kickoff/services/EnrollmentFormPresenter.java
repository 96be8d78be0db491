/*
 * Runs the enrollment screen. It finds the form's views on the host activity, wires button and
 * scanner input to an EnrollmentController built from the factory, and implements the KickoffView
 * calls that controller makes back. A feature toggle chooses between two layouts: one with
 * TextInputLayout wrappers and inline errors, the other with bare EditText fields, a hint view and
 * toasts. The form has two modes, held in additionalInfoVisible: entering the enrollment ID, and
 * entering site name and device class. initialize must run before any other method, because it
 * creates the controller and resolves the views the rest of the class uses.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.common.error.handler.EnrollmentErrorHandler;
import net.quaritor.mobicontrol.common.input.ScannerInputListener;
import net.quaritor.mobicontrol.common.input.ScannerInputWatcher;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.permission.PermissionRequester;
import net.quaritor.mobicontrol.permission.RequestCode;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.EnrollmentIdUtils;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.startup.StartupController;
import net.quaritor.mobicontrol.ui.LogoProvider;
import net.quaritor.mobicontrol.ui.eventlog.EventLogActivity;
import net.quaritor.mobiscan.MobiscanManager;

/**
 * Encapsulates the enrollment activity's view management.
 */
@AutoRegistered
public class EnrollmentFormPresenter implements ScannerInputListener, KickoffView {
    /**
     * Intent extra key under which setStatusText passes text to the scanner app's main activity.
     */
    private static final String SCANNER_DATA_EXTRA = "SCANNER_DATA";
    /**
     * Upper bound on the enrollment ID field, applied through an InputFilter.LengthFilter, which
     * rejects characters beyond it whether typed or pasted.
     */
    private static final int MAX_ENROLLMENT_ID_LENGTH = 500;
    /**
     * Display height at or below which the screen counts as small, compared against the pixel
     * height from Display.getHeight().
     */
    private static final int SMALL_SCREEN_HEIGHT = 320;
    /**
     * If the enrollment ID field holds this word, in any case, pressing Enroll opens the event log
     * instead of enrolling.
     */
    private static final String EVENT_LOG_MODE = "EVENT_LOG";
    private static final String EMPTY_STRING = "";

    private final Context context;
    private final EnrollmentControllerFactory enrollmentControllerFactory;

    private final MessageBus broadcastManager;
    private final MobiscanManager mobiscanManager;
    private final LogoProvider logoProvider;
    private final PermissionRequester permissionManager;
    private final EnrollmentErrorHandler errorHandler;
    private final NetworkInfoProvider2 networkChecker;
    private final ToastManager messageDisplay;
    private final ToggleRouter featureToggle;
    private final Logger2 logger;

    /**
     * Created in initialize from the factory with this presenter as its view; null before then.
     */
    private EnrollmentController enrollmentController;
    /**
     * Outer listener passed to initialize; the inner EnrollmentCallbacks forward some events to
     * it.
     */
    private EnrollmentListener enrollmentCallbacks;

    /**
     * Tracks whether the activity's progress dialog is showing, so saveState can keep it across
     * recreation.
     */
    private boolean progressDialogShown;
    /**
     * True while the form asks for site name and device class instead of the enrollment ID; read
     * through isCancelled.
     */
    private boolean additionalInfoVisible;

    /**
     * The three layouts are set only when the feature toggle is on; otherwise they stay null.
     */
    private TextInputLayout enrollmentIdLayout;
    private TextInputLayout deviceClassLayout;
    private TextInputLayout siteNameLayout;
    private EditText enrollmentIdField;
    /**
     * deviceClassField, siteNameField and hintView are set only when the toggle is off.
     */
    private EditText deviceClassField;
    private EditText siteNameField;
    private EditText scanField;
    private TextView hintView;
    private Button enrollButton;
    private View processingView;
    private View mobiscanButtonView;
    private View mobiscanButton;
    /**
     * Created on the first setupScanField call and reused afterwards, so the same instance can be
     * removed and re-added.
     */
    private ScannerInputWatcher scannerInputWatcher;

    private BaseEnrollmentActivity enrollmentActivity;

    /**
     * Used by finishActivity for the permission request, so it must be set through
     * setPermissionActivity before that call.
     */
    private Activity permissionActivity;

    @Inject
    public EnrollmentFormPresenter(Context context, EnrollmentControllerFactory enrollmentControllerFactory, MessageBus broadcastManager,
                            MobiscanManager mobiscanManager, LogoProvider logoProvider, PermissionRequester permissionManager,
                            EnrollmentErrorHandler errorHandler, NetworkInfoProvider2 networkChecker,
                            ToastManager messageDisplay, ToggleRouter featureToggle, Logger2 logger) {
        this.context = context;
        this.broadcastManager = broadcastManager;
        this.mobiscanManager = mobiscanManager;
        this.logoProvider = logoProvider;
        this.permissionManager = permissionManager;
        this.enrollmentControllerFactory = enrollmentControllerFactory;
        this.errorHandler = errorHandler;
        this.networkChecker = networkChecker;
        this.messageDisplay = messageDisplay;
        this.featureToggle = featureToggle;
        this.logger = logger;
    }

    /**
     * Shows the processing indicator; on small screens it also hides the scanner button view,
     * which resetProgress shows again when the scanner is available.
     */
    @Override
    public void onScanningStarted() {
        logger.debug("[EnrollmentForm]s[onScanningStarted]");
        processingView.setVisibility(View.VISIBLE);

        if (isSmallScreen()) {
            mobiscanButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the raw scanner text to the controller, then clears the processing state on the UI
     * thread; a false result from onScanned shows the invalid-barcode error.
     */
    @Override
    public void processScannerInput(String scannerInput) {
        boolean valid = enrollmentController.onScanned(scannerInput);

        resetProgressOnUi();

        if (!valid) {
            showValidationError(context.getString(KickOffResources.StringIds.error_invalid_barcode));
        }
    }

    /**
     * Order matters: the activity is stored before views are looked up, the controller exists
     * before updateEnrollmentIdField reads from it, and saved state is applied after the views are
     * resolved. The intent's enrollment ID is handled last, after the click listeners are
     * attached.
     */
    public void initialize(BaseEnrollmentActivity parent, Bundle savedInstanceState, EnrollmentListener callbacks) {
        logger.debug("[EnrollmentForm][onCreate] start .");

        Preconditions2.checkNotNull(parent, "parent parameter can't be null.");

        enrollmentActivity = parent;

        enrollmentController = enrollmentControllerFactory.create(this);

        initializeControls();

        updateEnrollmentIdField();

        updateStateFromBundle(savedInstanceState);

        enrollmentCallbacks = callbacks;

        enrollButton.setOnClickListener(v -> onEnrollClick(v));
        mobiscanButton.setOnClickListener(v -> onMobiscanClick(v));
        mobiscanButtonView.setOnClickListener(v -> onMobiscanViewClick(v));

        handleEnrollmentIdFromIntent(parent);

        logger.debug("[EnrollmentForm][onCreate] end .");
    }

    /**
     * getServerUrl trims the ID field, so the word EVENT_LOG with surrounding spaces still opens
     * the event log. Any other text starts the enroll flow through resetUi.
     */
    private void onEnrollClick(View v) {
        if (EVENT_LOG_MODE.equalsIgnoreCase(getServerUrl())) {
            context.startActivity(createEventLogIntent());
        } else {
            resetUi();
        }
    }

    /**
     * The scanner button and the view around it both run the same state check on the controller.
     */
    private void onMobiscanClick(View v) {
        enrollmentController.verifyEnrollmentState();
    }

    private void onMobiscanViewClick(View v) {
        enrollmentController.verifyEnrollmentState();
    }

    /**
     * Saves the two flags that updateStateFromBundle restores; the additional-info flag is read
     * through isCancelled, which returns it.
     */
    void saveState(Bundle outState) {
        outState.putBoolean("isAdditionalInfoVisible", isCancelled());
        outState.putBoolean("isProgressDialogVisible", progressDialogShown);
    }

    /**
     * In additional-info mode this switches the form back to ID entry, replaces the field with the
     * trimmed ID passed through EnrollmentIdUtils.format, and returns without the finish check.
     * Otherwise the activity finishes only if StartupController.shouldFinish says so.
     */
    @Override
    public void showProgress() {
        if (isCancelled()) {
            setAdditionalInfoVisible(false);
            final String enrollmentId = enrollmentIdField.getText().toString().trim();
            enrollmentIdField.setText(EnrollmentIdUtils.format(enrollmentId));
            return;
        }

        if (StartupController.shouldFinish(enrollmentActivity)) {
            enrollmentActivity.finish();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the injected Context
     * rather than from an Activity.
     */
    private Intent createEventLogIntent() {
        final Intent intent = new Intent(context, EventLogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Reloads the ID field from the controller, re-runs setupScanField so the hidden field has
     * focus and one watcher again, and then registers the controller.
     */
    @Override
    public void hideProgress() {
        logger.debug("[%s][onResume] resume enrollment dialog.", getTag());

        updateEnrollmentIdField();

        setupScanField();

        enrollmentController.register();
    }

    /**
     * Opens the scanner app, finishes this screen and then broadcasts the launched message, in
     * that order. If the scanner is not available, it only logs an error.
     */
    @Override
    public void showRetryPrompt() {
        if (mobiscanManager.isAvailable()) {
            Intent mobiscanActivity = new Intent(context, mobiscanManager.getMainActivityClass());

            // NEW_TASK allows starting from a non-Activity Context, EXCLUDE_FROM_RECENTS keeps the
            // activity out of the recents list, and REORDER_TO_FRONT brings a running instance
            // forward.
            mobiscanActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mobiscanActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mobiscanActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            context.startActivity(mobiscanActivity);
            enrollmentActivity.finish();
            broadcastManager.sendMessage(Message2.create("net.quaritor.mobiscan.LAUNCHED"));
        } else {
            logger.error("[EnrollmentActivity][onMenuItemSelected] Mobiscan Main activity wasn't defined.");
        }
    }

    /**
     * Passes the error key to the error handler together with the host activity.
     */
    @Override
    public void showError(StringKey errorCode) {
        errorHandler.handle(enrollmentActivity, errorCode);
    }

    /**
     * Writes the text into the hidden, transparent scan field; setText fires the TextWatcher
     * attached there.
     */
    @Override
    public void showMessage(String errorMessage) {
        scanField.setText(errorMessage);
    }

    @Override
    public EnrollmentController getStepHandler() {
        return enrollmentController;
    }

    /**
     * Requests the camera permission through permissionActivity, using the single-permission
     * request code.
     */
    @Override
    public void finishActivity() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);

        permissionManager.requestPermissions(permissionActivity, permissions, RequestCode.REQUEST_SINGLE_PERMISSION);
    }

    /**
     * Example: a display 320 pixels high counts as small, one 321 pixels high does not.
     */
    private boolean isSmallScreen() {
        boolean isSmallScreen = enrollmentActivity.getWindowManager().getDefaultDisplay().getHeight() <= SMALL_SCREEN_HEIGHT;
        logger.debug("[EnrollmentForm][isSmallScreen] Small screen: %s", isSmallScreen);
        return isSmallScreen;
    }

    public void setPermissionActivity(final Activity permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    @Override
    public boolean isCancelled() {
        return additionalInfoVisible;
    }

    /**
     * With the toggle on, the ID layout and the two extra layouts swap visibility and the button
     * label changes. With it off, the bare fields swap and the hint text changes as well. Both
     * paths end in dismissDialogs, which re-enables the enroll button.
     */
    private void setAdditionalInfoVisible(boolean visible) {
        logger.debug("[EnrollmentForm][setAdditionalInfoVisible] start.");
        additionalInfoVisible = visible;

        if (featureToggle.isEnabled("MC-55736")) {
            enrollmentIdLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
            deviceClassLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            siteNameLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            enrollButton.setText(visible ? KickOffResources.StringIds.enrollment_continue : KickOffResources.StringIds.enrollment_enroll);
        } else {
            if (visible) {
                enrollmentIdField.setVisibility(View.GONE);
                deviceClassField.setVisibility(View.VISIBLE);
                siteNameField.setVisibility(View.VISIBLE);
                enrollButton.setText(KickOffResources.StringIds.str_btn_continue);
                hintView.setText(enrollmentActivity.getString(KickOffResources.StringIds.OldEnrollmentAdditionalInfoHintText));
            } else {
                enrollmentIdField.setVisibility(View.VISIBLE);
                deviceClassField.setVisibility(View.GONE);
                siteNameField.setVisibility(View.GONE);
                enrollButton.setText(KickOffResources.StringIds.OldEnrollButtonText);
                hintView.setText(enrollmentActivity.getString(KickOffResources.StringIds.OldEnrollmentHintText));
            }
        }

        logger.debug("[EnrollmentForm][setAdditionalInfoVisible] end.");

        dismissDialogs();
    }

    private String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * A non-empty ENROLLMENT_ID extra is stored in the controller and marks auto-enrollment as
     * pending; missing extras or an empty value leave everything unchanged.
     */
    private void handleEnrollmentIdFromIntent(Activity parent) {
        final Bundle intentBundle = parent.getIntent().getExtras();
        if (null != intentBundle) {
            final String enrollmentId = intentBundle.getString("net.quaritor.mobicontrol.ENROLLMENT_ID");
            if (StringUtils2.isNotEmpty(enrollmentId)) {
                logger.debug("[EnrollmentForm][onCreate] Setting enrollment id from intent: %s", enrollmentId);
                enrollmentController.storeEnrollmentId(enrollmentId);
                enrollmentController.setAutoEnrollPending(true);
            }
        }
    }

    /**
     * Only replaces the activity reference; the views found in initialize are not looked up again.
     */
    void setActivity(BaseEnrollmentActivity activity) {
        this.enrollmentActivity = activity;
    }

    /**
     * Shows the controller's stored ID, or leaves the field empty when the controller holds none.
     */
    private void updateEnrollmentIdField() {
        enrollmentIdField.setText(enrollmentController.getEnrollmentId().or(EMPTY_STRING));
    }

    private void initializeControls() {
        logger.debug("[EnrollmentForm][initializeControls] start .");

        if (featureToggle.isEnabled("MC-55736")) {
            enrollmentIdLayout = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentIdField);
            deviceClassLayout = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentDeviceClass);
            siteNameLayout = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentSiteName);

            if (enrollmentIdLayout.getEditText() != null) {
                enrollmentIdField = enrollmentIdLayout.getEditText();
            }
        } else {
            enrollmentIdField = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentIdField);
            deviceClassField = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentDeviceClass);
            siteNameField = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentSiteName);
            hintView = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentHint);
            siteNameField.setOnFocusChangeListener(new HintFocusListener(KickOffResources.StringIds.EnrollmentSiteName, siteNameField));
            deviceClassField.setOnFocusChangeListener(new HintFocusListener(KickOffResources.StringIds.EnrollmentDeviceClass, deviceClassField));
        }

        enrollButton = enrollmentActivity.findViewById(KickOffResources.ViewIds.EnrollmentBtn);
        mobiscanButtonView = enrollmentActivity.findViewById(KickOffResources.ViewIds.MobiscanBtnView);
        mobiscanButton = enrollmentActivity.findViewById(KickOffResources.ViewIds.MobiscanBtn);
        processingView = enrollmentActivity.findViewById(KickOffResources.ViewIds.processing);

        // The keyboard shows a Go action, which is handled by a listener built with the activity
        // and the enroll button.
        enrollmentIdField.setImeOptions(EditorInfo.IME_ACTION_GO);
        enrollmentIdField.setOnEditorActionListener(new HideKeyboardOnDoneListener(enrollmentActivity, enrollButton));
        enrollmentIdField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ENROLLMENT_ID_LENGTH)});

        enrollButton.setVisibility(View.VISIBLE);
        processingView.setVisibility(View.GONE);
        // INVISIBLE instead of GONE keeps the button's space in the layout when the scanner is not
        // available.
        mobiscanButtonView.setVisibility(mobiscanManager.isAvailable() ? View.VISIBLE : View.INVISIBLE);

        scanField = enrollmentActivity.findViewById(KickOffResources.ViewIds.scanField);
        setupScanField();

        ImageView mobiLogo = enrollmentActivity.findViewById(KickOffResources.ViewIds.mobiLogo);
        mobiLogo.setImageDrawable(enrollmentActivity.getResources().getDrawable(logoProvider.getLogoId()));

        logger.debug("[EnrollmentForm][initializeControls] end.");
    }

    /**
     * A null bundle restores both flags as false, which shows ID entry and no progress dialog.
     */
    private void updateStateFromBundle(Bundle savedInstanceState) {
        logger.debug("[EnrollmentForm][updateStateFromBundle] start .");

        setAdditionalInfoVisible(savedInstanceState != null && savedInstanceState.getBoolean("isAdditionalInfoVisible"));
        showProgress(savedInstanceState != null && savedInstanceState.getBoolean("isProgressDialogVisible"));

        logger.debug("[EnrollmentForm][updateStateFromBundle] end.");
    }

    /**
     * Only turns the dialog on; false leaves both the dialog and the flag as they are.
     */
    private void showProgress(boolean show) {
        if (show) {
            enrollmentActivity.showProgressDialog();
            progressDialogShown = true;
        }
    }

    /** Makes the scan field an invisible, focused receiver of scanner input. */
    private void setupScanField() {
        scanField.setHeight(1);
        scanField.setWidth(1);
        scanField.setTextColor(Color.TRANSPARENT);
        scanField.setBackgroundColor(Color.TRANSPARENT);
        scanField.setFocusable(true);
        scanField.setFocusableInTouchMode(true);
        if (scannerInputWatcher == null) {
            scannerInputWatcher = new ScannerInputWatcher(this);
        }
        // Removing before adding keeps exactly one watcher attached when hideProgress runs this
        // again.
        scanField.removeTextChangedListener(scannerInputWatcher);
        scanField.addTextChangedListener(scannerInputWatcher);
        scanField.requestFocus();
    }

    /**
     * Returns the trimmed text of the enrollment ID field; the Enroll click compares this value
     * against EVENT_LOG.
     */
    @Override
    public String getServerUrl() {
        return enrollmentIdField.getText().toString().trim();
    }

    /**
     * Returns the site name text only in additional-info mode. Otherwise, or when the layout has
     * no EditText, it returns the empty string.
     */
    @Override
    public String getEnrollmentId() {
        if (featureToggle.isEnabled("MC-55736")) {
            EditText siteName = siteNameLayout.getEditText();
            return siteName != null && isCancelled() ? siteName.getText().toString() : EMPTY_STRING;
        } else {
            return isCancelled() ? siteNameField.getText().toString() : EMPTY_STRING;
        }
    }

    /**
     * The result is whether the permission requester reports that the camera permission can be
     * requested.
     */
    @Override
    public boolean isDebugMode() {
        return permissionManager.canRequest(Manifest.permission.CAMERA);
    }

    /**
     * Same pattern as getEnrollmentId, but it reads the device class field instead.
     */
    @Override
    public String getAuthToken() {
        if (featureToggle.isEnabled("MC-55736")) {
            EditText deviceClass = deviceClassLayout.getEditText();
            return deviceClass != null && isCancelled() ? deviceClass.getText().toString() : EMPTY_STRING;
        } else {
            return isCancelled() ? deviceClassField.getText().toString() : EMPTY_STRING;
        }
    }

    /**
     * Clears the progress state and hides the keyboard, then starts enrollAsync only when the
     * network is available. Passing null clears any inline error under the toggle and shows
     * nothing without it. With no network, the no-connection message appears and no enrollment
     * starts.
     */
    @Override
    public void resetUi() {
        resetProgressOnUi();

        showConfirmation();
        if (networkChecker.isNetworkAvailable()) {
            showValidationError(null);
            enrollmentController.enrollAsync();
        } else {
            showValidationError(context.getString(KickOffResources.StringIds.str_no_connection));
        }
    }

    @Override
    public EnrollmentListener getNextStep() {
        return new EnrollmentCallbacks();
    }


    /**
     * Under the toggle, the error is set inline on the ID layout on the UI thread, and null clears
     * it. Otherwise a non-null message is shown as a toast and null does nothing.
     */
    private void showValidationError(final String errorMessage) {
        if (featureToggle.isEnabled("MC-55736")) {
            enrollmentActivity.runOnUiThread(() -> setEnrollmentIdError(errorMessage));
        } else {
            if (errorMessage != null) {
                messageDisplay.show(errorMessage);
            }
        }
    }

    private void setEnrollmentIdError(String errorMessage) {
        enrollmentIdLayout.setError(errorMessage);
    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view.
     */
    @Override
    public void showConfirmation() {
        InputMethodManager imm = (InputMethodManager) enrollmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(enrollmentActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Re-enables the enroll button on the UI thread; showCompleted does the reverse.
     */
    @Override
    public void dismissDialogs() {
        enrollmentActivity.runOnUiThread(this::enableEnrollButton);
    }

    private void enableEnrollButton() {
        logger.debug("[%s][run] enabling enroll button", getTag());
        enrollButton.setEnabled(true);
    }

    @Override
    public void showCompleted() {
        enrollmentActivity.runOnUiThread(this::disableEnrollButton);
    }

    private void disableEnrollButton() {
        logger.debug("[%s][run] disabling enroll button", getTag());
        enrollButton.setEnabled(false);
    }

    /**
     * Empties the scan field and the ID field on the UI thread.
     */
    @Override
    public void closeView() {
        enrollmentActivity.runOnUiThread(this::clearFields);
    }

    private void clearFields() {
        scanField.setText(EMPTY_STRING);
        enrollmentIdField.setText(EMPTY_STRING);
    }

    private void resetProgressOnUi() {
        enrollmentActivity.runOnUiThread(this::resetProgress);
    }

    /**
     * Undoes onScanningStarted: hides the processing view and, on a small screen with the scanner
     * available, shows the scanner button view again.
     */
    private void resetProgress() {
        processingView.setVisibility(View.GONE);
        if (isSmallScreen() && mobiscanManager.isAvailable()) {
            mobiscanButtonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the scanner app's main activity with the text in the SCANNER_DATA extra. Unlike
     * showRetryPrompt, it does not check availability or finish this screen.
     */
    @Override
    public void setStatusText(String text) {
        final Intent mobiscanIntent = new Intent(context, mobiscanManager.getMainActivityClass());

        mobiscanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mobiscanIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mobiscanIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        mobiscanIntent.putExtra(SCANNER_DATA_EXTRA, text);

        context.startActivity(mobiscanIntent);
    }

    /**
     * Callbacks from the enrollment process
     */
    private class EnrollmentCallbacks implements EnrollmentListener {
        /**
         * Clears the scanning indicator, shows the progress dialog and records the flag for
         * saveState.
         */
        @Override
        public void onStartValidateUrl() {
            resetProgressOnUi();
            enrollmentActivity.showProgressDialog();
            progressDialogShown = true;
        }

        /**
         * Clearing the flag keeps a later saveState from restoring a dialog that is already gone.
         */
        @Override
        public void onEndValidateUrl() {
            enrollmentActivity.dismissProgressDialog();
            progressDialogShown = false;
        }

        /**
         * An invalid result with a bad host name, or one that arrives while already in
         * additional-info mode, shows the invalid-URL error. Example: host name valid and not yet
         * in that mode, so the form switches to site name and device class entry. The button is
         * re-enabled in every case.
         */
        @Override
        public void onResult(boolean valid, EnrollmentModel model) {
            if (!valid) {
                if (!model.isHostNameValid() || isCancelled()) {
                    showValidationError(context.getString(KickOffResources.StringIds.error_invalid_url));
                } else {
                    setAdditionalInfoVisible(true);
                }
            }
            dismissDialogs();
        }

        @Override
        public void onValidationComplete() {
            enrollmentActivity.finish();
        }

        /**
         * Under the toggle, the error is shown inline; otherwise it goes to the outer listener
         * from initialize. Both paths re-enable the enroll button.
         */
        @Override
        public void onValidationError(String errorMessage) {
            if (featureToggle.isEnabled("MC-55736")) {
                showValidationError(errorMessage);
            } else {
                enrollmentCallbacks.onValidationError(errorMessage);
            }

            dismissDialogs();
        }

        /**
         * Forwards the model to the outer listener, then hides the soft keyboard.
         */
        @Override
        public void setupAndStartEnrollment(EnrollmentModel model) {
            enrollmentCallbacks.setupAndStartEnrollment(model);
            showConfirmation();
        }
    }
}
