/*
 * Activity that takes barcode text from a hardware scanner and passes it to the ScannerController,
 * and can also switch to camera scanning. The controller's ScanCallback writes scanned text into a
 * hidden 1x1 EditText. A ScannerInputWatcher on that field is given this activity as its
 * ScannerInputListener, and processScannerInput clears the field, processes the text, and updates
 * the status or tries enrollment. Lifecycle methods connect, enable, disable, pause and release
 * the scanner through the controller. Key handlers enable the scanner for certain key and scan
 * code pairs, and disable it when the unknown-keycode triggers are released.
 */
package net.quaritor.mobiscan.ui.scanner;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.input.ScannerInputListener;
import net.quaritor.mobicontrol.common.input.ScannerInputWatcher;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.hardware.scanner.ScanCallback;
import net.quaritor.mobicontrol.ui.core.dialog.SafeProgressDialog;
import net.quaritor.mobiscan.core.input.ScanSource;
import net.quaritor.mobiscan.model.ScanResult;
import net.quaritor.mobiscan.ui.BaseScannerActivity;
import net.quaritor.mobiscan.ui.controller.BaseController;
import net.quaritor.mobiscan.ui.controller.ScannerController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scanner Activity
 * includes basic logic
 * may contain device specific logic to support some unique features
 */
public class ScannerActivity extends BaseScannerActivity implements ScannerInputListener {

    /**
     * Intent extra holding text scanned elsewhere. onCreate reads it once and then overwrites it
     * with an empty string.
     */
    public static final String SCANER_DATA = "SCANNER_DATA";

    private static final Logger LOGGER = LoggerFactory.getLogger(ScannerActivity.class);

    /**
     * Vendor key codes for scan buttons. They count as triggers only when paired with a specific
     * scan code in shouldScanOnCasioKeyCode.
     */
    private static final int KEYCODE_CASIO_IT_G400_LEFT_SCAN = 278;
    private static final int KEYCODE_CASIO_IT_G400_RIGHT_SCAN = 277;

    private static final int KEYCODE_CASIO_DT_X400_CENTER_SCAN = 1010;
    private static final int KEYCODE_CASIO_DT_X400_RIGHT_SCAN = 1011;
    private static final int KEYCODE_CASIO_DT_X400_LEFT_SCAN = 1012;
    private static final int KEYCODE_CASIO_DT_X400_BACK_SCAN = 1013;

    @Inject
    private ScannerController controller;

    private EditText editText;

    private ToggleButton btnSwitch;
    private View processingStatusView;
    private SafeProgressDialog progressDialog;

    @Override
    protected int getLayoutID() {
        return net.quaritor.mobiscan.ui.R.layout.mobiscan_main;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.debug("");
        // Created up front and handed out by getProgressDialog.
        progressDialog = SafeProgressDialog.create(this, getString(net.quaritor.mobiscan.ui.R.string.str_enrollment_url_validation));
        // The controller is attached to this activity before it connects. The scanner is enabled
        // here and again at the end of this method, after the callback is installed.
        controller.attach(this);
        controller.connect();
        controller.enableScanner();

        initControls();
        eventLogMenuHelper.createMenu(this);

        // Intent data is processed before the scanner callback below is installed.
        processScannerDataIfIntetHasIt();

        controller.setScannerCallback(new ScanCallback() {
            @Override
            public void handle(final String text) {
                // The text is posted to the UI thread because the EditText may only be changed
                // there. Writing it into the field is what the watcher on that field observes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setText(text);
                    }
                });
            }
        });
        controller.enableScanner();
    }

    @SuppressWarnings({"checkstyle:appendcomment", "PMD.AppendCommentRule"})
    private void processScannerDataIfIntetHasIt() {
        String scannedData;
        scannedData = getIntent().getStringExtra(SCANER_DATA);

        if (scannedData != null) {
            controller.reset();
            processScannerInput(scannedData);
        }

        // Overwriting the extra with "" means a later read of the same intent passes the null
        // check and resets the controller. processScannerInput then ignores the empty string.
        getIntent().putExtra(SCANER_DATA, "");
    }

    @Override
    public void initControls() {
        // The hidden input field is set up first so it can take focus.
        editText = (EditText) findViewById(net.quaritor.mobiscan.ui.R.id.mobiscan_scanner_value);
        initEditTextInputField();

        scanningStatusView = findViewById(net.quaritor.mobiscan.ui.R.id.scanning_status_view);
        scanningStatusTextView = (TextView) findViewById(net.quaritor.mobiscan.ui.R.id.scanning_status);
        scanningStatusTextViewVertical = (TextView) findViewById(net.quaritor.mobiscan.ui.R.id.scanning_status_v);
        nextBarcode = (TextView) findViewById(net.quaritor.mobiscan.ui.R.id.next_barcode);
        pendingBarcodes = (TextView) findViewById(net.quaritor.mobiscan.ui.R.id.pending_barcodes);
        overallScanningStatus = (TextView) findViewById(net.quaritor.mobiscan.ui.R.id.overall_scanning_status);
        progressBar = (ProgressBar) findViewById(net.quaritor.mobiscan.ui.R.id.progressBar);

        // The switch buttons are shown by default and hidden further down when the controller
        // reports no camera.
        switchButtonsView = findViewById(net.quaritor.mobiscan.ui.R.id.switch_view);
        switchButtonsView.setVisibility(View.VISIBLE);
        ImageView btnCameraHorizontal = (ImageView) findViewById(net.quaritor.mobiscan.ui.R.id.btn_camera_h);
        btnCameraHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startCamera();
            }
        });

        btnSwitch = (ToggleButton) findViewById(net.quaritor.mobiscan.ui.R.id.btn_switch);
        // The toggle and the horizontal camera button both lead to startCamera.
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startCamera();
            }
        });

        beforeScanView = findViewById(net.quaritor.mobiscan.ui.R.id.beforeScan);
        beforeScanView.setVisibility(View.VISIBLE);

        scanningView = findViewById(net.quaritor.mobiscan.ui.R.id.scanning);
        scanningView.setVisibility(View.GONE);

        if (!controller.isCameraAvailable()) {
            switchButtonsView.setVisibility(View.GONE);
        }
        processingStatusView = findViewById(net.quaritor.mobiscan.ui.R.id.processing);
        processingStatusView.setVisibility(View.GONE);
    }

    @Override
    protected void setHorizontalUpsideDownStatusText(final String statusText) {
    }

    @Override
    protected void setVerticalStatusText(final String statusText) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the controller and unchecks the toggle, then reconnects and
        // re-enables the scanner.
        controller.reset();
        btnSwitch.setChecked(false);
        controller.connect();
        controller.enableScanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOGGER.debug("");
        controller.release();
        // openingEnrollmentScreen comes from the base class. When it is set, the scanner is
        // re-enabled after release here and is not disabled in onStop.
        if (openingEnrollmentScreen) {
            controller.enableScanner();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOGGER.debug("");
        if (!openingEnrollmentScreen) {
            controller.disableScanner();
        }
    }

    public void startCamera() {
        controller.startCamera(this);
        // The activity finishes once the camera has been started, so the camera flow takes over.
        finish();
    }

    @Override
    public void processScannerInput(final String scannerInput) {
        // Empty input is ignored.
        if (!StringUtils2.isEmpty(scannerInput)) {
            cleanInputField();
            hideProcessingMessage();
            final ScanResult enrollResult = controller.processScannedText(scannerInput);
            // An INVALID result first gets an enrollment attempt. If that attempt handles the
            // text, the status is not updated; otherwise the status shows INVALID.
            if (enrollResult == ScanResult.INVALID) {
                if (tryToEnrollWithScannedText(scannerInput)) {
                    return;
                }
            }
            updateStatus(enrollResult, scannerInput);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing tells the controller that the scanner source, not the camera, is the one being
        // paused.
        controller.pause(ScanSource.SCANNER);
    }

    @Override
    public void onScanningStarted() {
        showProcessingMessage();
    }

    private void showProcessingMessage() {
        // Posted to the UI thread because this can be called from the scanning side.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processingStatusView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProcessingMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processingStatusView.setVisibility(View.GONE);
            }
        });
    }

    private void cleanInputField() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.setText("");
            }
        });

    }

    @Override
    protected BaseController getController() {
        return controller;
    }

    @Override
    protected void closeConnectionToCamera() {
        // The scanner is disabled before the connection is dropped.
        controller.disableScanner();
        controller.disconnect();
    }

    @Override
    public boolean onKeyDown(final int keyCode, @NonNull final KeyEvent event) {
        final int scancode = event.getScanCode();
        LOGGER.debug("keyCode: {}, scancode: {}", keyCode, scancode);

        // A matching press enables the scanner and consumes the event, so the activity sees no
        // further key handling for it.
        if (shouldScanOnKeyCode(keyCode, scancode)) {
            scan();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    private static boolean shouldScanOnKeyCode(final int keyCode, final int scancode) {
        return shouldScanOnUnknownKeyCode(keyCode, scancode) || shouldScanOnCasioKeyCode(keyCode, scancode);
    }

    private static boolean shouldScanOnUnknownKeyCode(final int keyCode, final int scancode) {
        boolean result = false;
        // onKeyUp checks the same three scan codes to disable the scanner on release, so both
        // lists must be kept in step.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN && (scancode == 148 || scancode == 87 || scancode == 8)) {
            result = true;
        }
        return result;
    }

    private static boolean shouldScanOnCasioKeyCode(final int keyCode, final int scancode) {
        boolean result = false;
        // Each vendor key code is accepted only with its paired scan code. For example, key code
        // 1011 counts only with scan code 478, and 1010 only with 482.
        if (isCasioLeftScanKeyCode(keyCode)) {
            result = scancode == 479;
        } else if (isCasioRightScanKeyCode(keyCode)) {
            result = scancode == 478;
        } else if (keyCode == KEYCODE_CASIO_DT_X400_CENTER_SCAN) {
            result = scancode == 482;
        } else if (keyCode == KEYCODE_CASIO_DT_X400_BACK_SCAN) {
            result = scancode == 223;
        }
        return result;
    }

    private static boolean isCasioLeftScanKeyCode(final int keyCode) {
        return keyCode == KEYCODE_CASIO_IT_G400_LEFT_SCAN || keyCode == KEYCODE_CASIO_DT_X400_LEFT_SCAN;
    }

    private static boolean isCasioRightScanKeyCode(final int keyCode) {
        return keyCode == KEYCODE_CASIO_IT_G400_RIGHT_SCAN || keyCode == KEYCODE_CASIO_DT_X400_RIGHT_SCAN;
    }

    /**
     * This installs a callback that writes to the field on the UI thread and enables the scanner.
     */
    private void scan() {
        // Installs the same UI-thread callback as onCreate on every trigger press, then enables
        // the scanner.
        controller.setScannerCallback(new ScanCallback() {
            @Override
            public void handle(final String text) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setText(text);
                    }
                });
            }
        });
        controller.enableScanner();
    }

    @Override
    public boolean onKeyUp(final int keyCode, @NonNull final KeyEvent event) {
        boolean res;

        // Every KEYCODE_UNKNOWN release is consumed, even when the scan code does not match.
        // Vendor-key releases go to super and do not disable the scanner.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            final int scancode = event.getScanCode();
            if (scancode == 148 || scancode == 87 || scancode == 8) {
                controller.disableScanner();
            }
            res = true;
        } else {
            res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    @Override
    public Dialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Key handlers have already run through super, but its result is ignored. Only a menu key
        // release returns true; every other event returns false.
        super.dispatchKeyEvent(event);

        final int keyCode = event.getKeyCode();
        final int keyAction = event.getAction();

        if ((keyCode == KeyEvent.KEYCODE_MENU) && (keyAction == KeyEvent.ACTION_UP)) {
            eventLogMenuHelper.handleMenuKey();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, @NonNull final KeyEvent event) {
        // Only a long press on back is consumed; the result from super is ignored.
        super.onKeyLongPress(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            eventLogMenuHelper.handleBackLongPress();
            return true;
        } else {
            return false;
        }
    }

    private void initEditTextInputField() {
        // The field shrinks to 1x1 and goes transparent, so it stays effectively invisible while
        // holding focus and its text changes reach the ScannerInputWatcher.
        editText.setHeight(1);
        editText.setWidth(1);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.addTextChangedListener(new ScannerInputWatcher(this));
        editText.requestFocus();
    }
}
