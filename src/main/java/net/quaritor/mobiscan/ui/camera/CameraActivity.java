/*
 * Runs the camera barcode-scanning screen. It opens the camera preview on a surface, passes
 * decoded text to the injected controller and shows the outcome in one of four sets of status
 * views, one for each way the device can be held. Accelerometer readings choose landscape or
 * portrait, upright or upside down, and switch which footer, status text and cancel-session dialog
 * is visible. The camera opens once the surface exists and the activity is resumed, and it is
 * released in onPause. A capture handler created at opening drives decoding and is told when a
 * result has been handled. Scanner buttons and switches hand control back through
 * controller.startScanning and finish this activity.
 */
package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.zxing.Result;

import java.io.IOException;

import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.util.DisplayMetricsHelper;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobiscan.core.input.ScanSource;
import net.quaritor.mobiscan.model.ScanResult;
import net.quaritor.mobiscan.ui.BaseScannerActivity;
import net.quaritor.mobiscan.ui.R;
import net.quaritor.mobiscan.ui.controller.BaseController;
import net.quaritor.mobiscan.ui.controller.CameraController;
import net.quaritor.mobiscan.ui.menu.CameraPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity for camera usage to process barcodes.
 */
public final class CameraActivity extends BaseScannerActivity implements SensorEventListener, SurfaceHolder.Callback {

    public static final int AXIS_X = 1;
    public static final int AXIS_Y = 0;

    /**
     * Compared with accelerometer readings in onSensorChanged. A component must exceed it in
     * magnitude before the layout changes; Android reports these values in m/s², so gravity is
     * about 9.8. This leaves a dead zone for flat or diagonal holds, where the last layout stays.
     */
    private static final double SENSOR_INCLINATION = 6.5;
    private static final Logger LOGGER = LoggerFactory.getLogger(CameraActivity.class);

    // UI controls - START
    private View footerHorizontalUpsideDown;
    /**
     * Each UI area exists in up to four copies, one per layout. The plain horizontal copies
     * (scanningStatusView, nextBarcode, progressBar and the like) are fields declared in the base
     * class. These fields hold the other three sets so they can be toggled together.
     */
    private View footerVertical;
    private View footerVerticalUpsideDown;
    private View footerHorizontal;
    private View beforeScanViewUpsideDown;
    private View beforeScanViewVertical;
    private View beforeScanViewVerticalUpsideDown;
    private View scanningViewUpsideDown;
    private View scanningViewVertical;
    private View scanningViewVerticalUpsideDown;
    private View switchButtonsViewUpsideDown;
    private View switchButtonsViewVertical;
    private View switchButtonsViewVerticalUpsideDown;
    private ViewfinderView viewfinderView;
    private TextView nextBarcodeUpsideDown;
    private TextView pendingBarcodesUpsideDown;
    private TextView overallScanningStatusUpsideDown;
    private ProgressBar progressBarUpsideDown;
    private TextView nextBarcodeVertical;
    private TextView pendingBarcodesVertical;
    private TextView overallScanningStatusVertical;
    private ProgressBar progressBarVertical;
    private TextView nextBarcodeVerticalUpsideDown;
    private TextView pendingBarcodesVerticalUpsideDown;
    private TextView overallScanningStatusVerticalUpsideDown;
    private ProgressBar progressBarVerticalUpsideDown;
    /**
     * Taken from the preview SurfaceView in initControls. onResume either opens the camera on it
     * at once or registers this activity for its callbacks.
     */
    private SurfaceHolder surfaceHolder;
    // UI controls - END

    // dialogs - START
    private Dialog cancelSessionDialog;
    /**
     * Each field holds the last cancel-session dialog built for one layout. changeOrientation
     * checks all four and rebuilds whichever is showing.
     */
    private Dialog cancelSessionDialogVertical;
    private Dialog cancelSessionDialogUpsideDown;
    private Dialog cancelSessionDialogVerticalUpsideDown;
    // dialogs - END

    @Inject
    private CoreTaskScheduler eventJournal;
    /**
     * Shared by every path here: decoded text, orientation codes, scan source, switch availability
     * and session state all go through it.
     */
    @Inject
    private CameraController controller;
    /**
     * Display rotation, read once in onCreate. It sets the controller's starting orientation code,
     * decides whether sensor axes are swapped, and is passed when the camera driver opens.
     */
    private int currentOrientation;
    /**
     * Null until initializeCamera builds it, and reset to null in doOnPause so the next resume
     * builds a fresh one. handleDecode and closeConnectionToCamera both check it for null before
     * use.
     */
    private CaptureActivityHandler handler;
    /**
     * True from surfaceCreated opening the camera until surfaceDestroyed. onResume uses it to
     * choose between opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Told about each decode and about pause, resume and destroy.
     */
    private InactivityTimer inactivityTimer;
    /**
     * Built in onCreate before the first orientation update, because
     * setControllerCurrentOrientation and onSensorChanged pass every orientation code to it.
     */
    private RotatableEnrollmentUrlValidationProgressDialog progressDialog;
    /**
     * Read from the launching intent in doOnResume and handed to CaptureActivityHandler when
     * initializeCamera creates one. It is null when the extra is absent.
     */
    private String characterSet;
    /**
     * Only the horizontal switch is kept as a field, so onResume can set it back to checked.
     */
    private ToggleButton btnSwitch;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private CameraPopupMenu popupMenu;
    /**
     * Layout state chosen by changeOrientation. It starts as UNKNOWN, so createDialog shows
     * nothing and updateControlsVisibilityBaseOnOrientation skips its landscape branch until the
     * first change.
     */
    private Orientation orientation = Orientation.UNKNOWN;
    /**
     * Paired with orientation; false means the upside-down copy of the layout is in use.
     * onSensorChanged compares both before redoing the layout, so an unchanged reading does no
     * work.
     */
    private boolean isUpright = true;
    /**
     * Set when the surface goes away and cleared only in onResume, so a surfaceCreated arriving in
     * between does not open the camera.
     */
    private boolean isSurfaceDestroyed;

    @Override
    protected int getLayoutID() {
        return R.layout.mobiscan_capture;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.debug("");
        // Validation runs before any setup, and initializeCamera repeats it on every camera open.
        enrollmentValidator.validate(this);
        // getOrientation returns the display rotation as a value from 0 to 3.
        currentOrientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

        // The progress dialog must exist before setControllerCurrentOrientation runs, because that
        // method passes it the orientation code.
        progressDialog = new RotatableEnrollmentUrlValidationProgressDialog(this);
        controller.attach(this);

        // popupMenu is still null at this point, so updatePopupMenuOrientation skips it until the
        // end of onCreate creates the menu.
        setControllerCurrentOrientation();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The new instance is not kept here; the rest of this class reaches the camera manager
        // through CameraManager.get().
        new CameraManager(this);

        // initControls must run before changeOrientation, which toggles the views it finds.
        initControls();
        handler = null;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        eventLogMenuHelper.createMenu(this);

        // The two calls leave the layout in landscape upright. The first shows the portrait views;
        // the second hides them again through resetStatusTextOrientation and shows the horizontal
        // set. Sensor readings may change the layout later.
        changeOrientation(Orientation.PORTRAIT, true);
        changeOrientation(Orientation.LANDSCAPE, true);

        popupMenu = new CameraPopupMenu(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed and tracked instead of passed on, which lets the platform deliver
        // onKeyLongPress for it. The focus and camera hardware keys are swallowed, so they do
        // nothing on this screen. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_FOCUS) {
        	return true;
        }
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        // A long back press opens or closes the camera popup menu; other long presses go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupMenu.togglePopupMenu();
            return true;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // Opens the camera only once per surface. After surfaceDestroyed it does not open again
        // until onResume has cleared isSurfaceDestroyed.
        if (!hasSurface && !isSurfaceDestroyed) {
            hasSurface = true;
            initializeCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // Removing the callback means onResume must register it again, and clearing hasSurface
        // makes onResume do so.
        isSurfaceDestroyed = true;
        surfaceHolder.removeCallback(this);
        hasSurface = false;
    }

    /**
     * Size and format changes need no action.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param rawResult The contents of the barcode.
     */
    public void handleDecode(final Result rawResult) {
        // Runs first, so every decoded barcode counts as activity, even one that the enrollment
        // check below consumes.
        inactivityTimer.onActivity();

        final String text = rawResult.getText();
        // The controller classifies the text. Text it rejects as INVALID gets one more chance as
        // enrollment data. If tryToEnrollWithScannedText accepts it, the method returns without
        // updating the status or messaging the handler.
        final ScanResult result = controller.processBarcode(text);

        if (result == ScanResult.INVALID) {
            if (tryToEnrollWithScannedText(text)) {
                return;
            }
        }

        // Reached for every result except enrollment text, including INVALID text that enrollment
        // did not accept.
        updateStatus(result, text);

        // handler is null while paused or before the camera has opened, and then the message is
        // skipped.
        if (handler != null) {
            // message code 5 tells the capture handler that decoding is done
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Returns null while the camera is closed; doOnPause clears the field.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Draw viewfinder
     */
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Every scanner button and switch ends here. Scanning is handed back to the controller before
     * this activity finishes.
     */
    public void startScanner() {
        controller.startScanning(this);
        finish();
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // values[0] and values[1] are the accelerometer x and y. When the display rotation is 0,
        // valueY takes -x and valueX takes y before the checks. Example with rotation 0 and raw x
        // 9.8, y 0: valueY becomes -9.8 and valueX becomes 0, which gives code 9 and portrait
        // upside down.
        float valueY = event.values[1];
        float valueX = event.values[0];
        if (currentOrientation == 0) {
            final float temp = valueY;
            valueY = -valueX;
            valueX = temp;
        }
        // The y axis is checked first, so a reading past the threshold on both axes counts as
        // portrait. Example: y 7.0 and x 8.0 give code 1 and portrait upright.
        if (valueY > SENSOR_INCLINATION) {
            // The controller code is set on every reading past a threshold. changeOrientation runs
            // only when the layout or its upright flag actually differs.
            controller.setOrientation(1);
            if (orientation != Orientation.PORTRAIT || !isUpright) {
                isUpright = true;
                changeOrientation(Orientation.PORTRAIT, true);
                LOGGER.debug("Changed orientation to portrait upright");
            }
        } else if (valueY < -SENSOR_INCLINATION) {
            controller.setOrientation(9);
            if (orientation != Orientation.PORTRAIT || isUpright) {
                isUpright = false;
                changeOrientation(Orientation.PORTRAIT, false);
                LOGGER.debug("Changed orientation to portrait upside down");
            }
        } else {
            // Reached only when y is inside the dead zone. If x is too, nothing changes, but the
            // popup menu and progress dialog below still receive the current code.
            if (valueX > SENSOR_INCLINATION) {
                controller.setOrientation(0);
                if (orientation != Orientation.LANDSCAPE || !isUpright) {
                    isUpright = true;
                    changeOrientation(Orientation.LANDSCAPE, true);
                    LOGGER.debug("Changed orientation to landscape upright");
                }
            } else if (valueX < -SENSOR_INCLINATION) {
                controller.setOrientation(8);
                if (orientation != Orientation.LANDSCAPE || isUpright) {
                    isUpright = false;
                    changeOrientation(Orientation.LANDSCAPE, false);
                    LOGGER.debug("Changed orientation to landscape upside down");
                }
            }
        }
        // Runs on every sensor event. The popup menu update returns early when the code is
        // unchanged; the progress dialog is updated every time.
        updatePopupMenuOrientation(controller.getOrientation());
        progressDialog.setNewOrientation(controller.getOrientation());
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    public boolean isTablet() {
        // The value comes from a boolean resource, so it follows the resource qualifiers that
        // match the device's configuration.
        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        LOGGER.debug("Tablet: {}", isTablet);
        return isTablet;
    }

    @Override
    public Dialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // The base class sees every key event first, the menu key included.
        final boolean handled = super.dispatchKeyEvent(event);
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        // The menu key toggles the popup on release only, a second route besides a long back
        // press. Every other key returns the result of the super call.
        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_UP) {
            popupMenu.togglePopupMenu();
            return true;
        }
        return handled;
    }

    @Override
    protected void initControls() {
        // Finds every view of all four layouts and resets them to the before-scan state. It runs
        // from onCreate and again from cancelSession, so these visibility settings also serve as
        // the reset after a session is cleared.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        scanningStatusView = findViewById(R.id.scanning_status_view);
        scanningStatusView.setVisibility(View.GONE);

        scanningStatusTextView = (TextView) findViewById(R.id.scanning_status);
        scanningStatusTextViewUpsideDown = (TextView) findViewById(R.id.scanning_status_upside_down);
        scanningStatusTextViewVertical = (TextView) findViewById(R.id.scanning_status_v);
        scanningStatusTextViewVerticalUpsideDown = (TextView) findViewById(R.id.scanning_status_v_upside_down);
        // Vertical upside-down text is flipped by marking it not upright.
        // setVerticalTextOrientation casts its argument, so each id passed to it must be a
        // VerticalTextView in the layout.
        setVerticalTextOrientation(scanningStatusTextViewVerticalUpsideDown, false);

        nextBarcode = (TextView) findViewById(R.id.next_barcode_h);
        pendingBarcodes = (TextView) findViewById(R.id.pending_barcodes_h);
        overallScanningStatus = (TextView) findViewById(R.id.overall_scanning_status_h);

        switchButtonsView = findViewById(R.id.switch_view);
        switchButtonsView.setVisibility(View.VISIBLE);

        ((VerticalImageView) findViewById(R.id.btn_camera_v_ud)).setUpright(false);

        // Listeners are attached whether or not the switch views end up hidden below.
        initButtons();
        initSwitches();

        progressBar = (ProgressBar) findViewById(R.id.scanner_progressBar);

        // The horizontal switch view is first shown and then hidden if the controller disables
        // switching, so a re-run from cancelSession also ends in the right state.
        if (!controller.isSwitchEnabled()) {
            switchButtonsView.setVisibility(View.GONE);
        }

        // All four before-scan views start visible. updateStatusTextOrientation later shows or
        // hides the upright vertical one by layout.
        beforeScanView = findViewById(R.id.beforeScan);
        beforeScanView.setVisibility(View.VISIBLE);

        beforeScanViewUpsideDown = findViewById(R.id.beforeScan_ud);
        beforeScanViewUpsideDown.setVisibility(View.VISIBLE);

        beforeScanViewVertical = findViewById(R.id.beforeScanVertical);
        beforeScanViewVertical.setVisibility(View.VISIBLE);

        beforeScanViewVerticalUpsideDown = findViewById(R.id.beforeScanVertical_ud);
        beforeScanViewVerticalUpsideDown.setVisibility(View.VISIBLE);

        setVerticalTextOrientation(beforeScanViewVerticalUpsideDown, false);

        scanningView = findViewById(R.id.scanning);
        scanningView.setVisibility(View.GONE);

        // The holder is fetched on each run, but only onResume registers for its callbacks.
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();

        footerHorizontal = findViewById(R.id.horizontal_footer);
        footerHorizontalUpsideDown = findViewById(R.id.horizontal_footer_ud);
        footerVertical = findViewById(R.id.vertical_footer);
        footerVerticalUpsideDown = findViewById(R.id.vertical_footer_ud);

        switchButtonsViewUpsideDown = findViewById(R.id.switch_view_ud);
        switchButtonsViewVertical = findViewById(R.id.switch_view_vertical);
        switchButtonsViewVerticalUpsideDown = findViewById(R.id.switch_view_vertical_ud);

        // The three other switch copies follow the same enabled check as the horizontal one.
        if (controller.isSwitchEnabled()) {
            switchButtonsViewUpsideDown.setVisibility(View.VISIBLE);
            switchButtonsViewVertical.setVisibility(View.VISIBLE);
            switchButtonsViewVerticalUpsideDown.setVisibility(View.VISIBLE);
        } else {
            switchButtonsViewUpsideDown.setVisibility(View.GONE);
            switchButtonsViewVertical.setVisibility(View.GONE);
            switchButtonsViewVerticalUpsideDown.setVisibility(View.GONE);
        }

        scanningViewUpsideDown = findViewById(R.id.scanning_ud);
        scanningViewVertical = findViewById(R.id.scanning_vertical);
        scanningViewVerticalUpsideDown = findViewById(R.id.scanning_vertical_ud);

        setVerticalTextOrientation(findViewById(R.id.scanning_barcode_v_ud), false);
        setVerticalTextOrientation(findViewById(R.id.next_barcode_v_ud), false);
        setVerticalTextOrientation(findViewById(R.id.pending_barcodes_v_ud), false);
        setVerticalTextOrientation(findViewById(R.id.overall_scanning_status_v_ud), false);

        nextBarcodeUpsideDown = (TextView) findViewById(R.id.next_barcode_h_ud);
        pendingBarcodesUpsideDown = (TextView) findViewById(R.id.pending_barcodes_h_ud);
        overallScanningStatusUpsideDown = (TextView) findViewById(R.id.overall_scanning_status_h_ud);

        nextBarcodeVertical = (TextView) findViewById(R.id.next_barcode_v);
        pendingBarcodesVertical = (TextView) findViewById(R.id.pending_barcodes_v);
        overallScanningStatusVertical = (TextView) findViewById(R.id.overall_scanning_status_v);

        nextBarcodeVerticalUpsideDown = (TextView) findViewById(R.id.next_barcode_v_ud);
        pendingBarcodesVerticalUpsideDown = (TextView) findViewById(R.id.pending_barcodes_v_ud);
        overallScanningStatusVerticalUpsideDown = (TextView) findViewById(R.id.overall_scanning_status_v_ud);

        progressBarUpsideDown = (ProgressBar) findViewById(R.id.scanner_progressBar_ud);
        progressBarVertical = (ProgressBar) findViewById(R.id.progressBar_v);
        progressBarVerticalUpsideDown = (ProgressBar) findViewById(R.id.progressBar_v_ud);

        ((VerticalProgressBar) progressBarVerticalUpsideDown).setUpright(false);

        // Runs last, once every field it touches has been found.
        updateControlsVisibilityBaseOnOrientation();
    }

    @Override
    protected void createDialog() {
        // Builds and shows the cancel-session dialog that matches the current layout; while
        // orientation is still UNKNOWN, no dialog is created. Each branch replaces the field for
        // its layout, so recreateDialog can later find the dialog that is showing.
        if (orientation == Orientation.LANDSCAPE) {
            if (isUpright) {
                createHorizontalDialog();
            } else {
                createUpsideDownHorizontalDialog();
            }
        } else if (orientation == Orientation.PORTRAIT) {
            if (isUpright) {
                createVerticalDialog();
            } else {
                createUpsideDownVerticalDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOGGER.debug("");

        // The sensor is registered before the camera opens. If the surface already exists, the
        // camera opens now; otherwise opening waits for surfaceCreated.
        registerSensor();

        isSurfaceDestroyed = false;
        if (hasSurface) {
            initializeCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers is the surface type that camera preview needs on older platforms; newer
            // platforms set it automatically when needed.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        controller.resume();
        doOnResume();
        // The horizontal switch is reset to checked on every resume.
        btnSwitch.setChecked(true);
    }

    @Override
    protected void onPause() {
        LOGGER.debug("Activity has been paused!");
        super.onPause();
        // The handler, camera driver and sensor are released after the base class has paused.
        doOnPause();
    }

    @Override
    protected void onDestroy() {
        LOGGER.debug("Activity has been destroyed!");
        // The timer shuts down before the base class, and the controller is destroyed after it.
        inactivityTimer.shutdown();
        super.onDestroy();
        controller.destroy();
    }

    @Override
    protected void setVerticalStatusText(final String statusText) {
        // One text goes to both vertical status views, the upright one and the upside-down one.
        scanningStatusTextViewVertical.setText(statusText);
        scanningStatusTextViewVerticalUpsideDown.setText(statusText);
    }

    @Override
    protected void setHorizontalUpsideDownStatusText(final String statusText) {
        scanningStatusTextViewUpsideDown.setText(statusText);
    }

    @Override
    protected BaseController getController() {
        return controller;
    }

    @Override
    protected void closeConnectionToCamera() {
        // Stops the decoding handler when one exists; a null handler is skipped.
        if (Optional.fromNullable(handler).isPresent()) {
            handler.quitSynchronously();
        }
    }

    @Override
    protected void hideBeforeScanningView() {
        // The base class switches the plain horizontal layout. The rest repeats the swap for the
        // three other copies: switch and before-scan views hidden, scanning view shown.
        super.hideBeforeScanningView();

        switchButtonsViewUpsideDown.setVisibility(View.GONE);
        beforeScanViewUpsideDown.setVisibility(View.GONE);
        scanningViewUpsideDown.setVisibility(View.VISIBLE);

        switchButtonsViewVertical.setVisibility(View.GONE);
        beforeScanViewVertical.setVisibility(View.GONE);
        scanningViewVertical.setVisibility(View.VISIBLE);

        switchButtonsViewVerticalUpsideDown.setVisibility(View.GONE);
        beforeScanViewVerticalUpsideDown.setVisibility(View.GONE);
        scanningViewVerticalUpsideDown.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateScanningProgress() {
        // The base class updates the plain horizontal progress views. The three other layouts are
        // copied only while the controller has status text; with empty text they keep their old
        // values.
        super.updateScanningProgress();
        if (!StringUtils2.isEmpty(getController().getStatusText())) {
            getProgressFormatter().formatPendingBarcodes(pendingBarcodesUpsideDown);
            getProgressFormatter().formatNextBarcode(nextBarcodeUpsideDown);
            getProgressFormatter().formatOverallStatus(overallScanningStatusUpsideDown);
            getProgressFormatter().formatProgressBar(progressBarUpsideDown);

            getProgressFormatter().formatPendingBarcodes(pendingBarcodesVertical);
            getProgressFormatter().formatNextBarcode(nextBarcodeVertical);
            getProgressFormatter().formatOverallStatus(overallScanningStatusVertical);
            getProgressFormatter().formatProgressBar(progressBarVertical);

            getProgressFormatter().formatPendingBarcodes(pendingBarcodesVerticalUpsideDown);
            getProgressFormatter().formatNextBarcode(nextBarcodeVerticalUpsideDown);
            getProgressFormatter().formatOverallStatus(overallScanningStatusVerticalUpsideDown);
            getProgressFormatter().formatProgressBar(progressBarVerticalUpsideDown);
        }
    }

    /**
     * Package-private accessor for the viewfinder view found in initControls.
     */
    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Update controller orientation value based on current orientation.
     */
    private void setControllerCurrentOrientation() {
        // Maps the display rotation to a controller code: 0 to 0, 1 to 1, 2 to 8 and 3 to 9. Any
        // other value leaves the controller's code unchanged.
        if (currentOrientation == 0) {
            controller.setOrientation(0);
        } else if (currentOrientation == 1) {
            controller.setOrientation(1);
        } else if (currentOrientation == 2) {
            controller.setOrientation(8);
        } else if (currentOrientation == 3) {
            controller.setOrientation(9);
        }

        // popupMenu may still be null here when called from onCreate.
        updatePopupMenuOrientation(controller.getOrientation());
        progressDialog.setNewOrientation(controller.getOrientation());
    }

    /**
     * Updates popup-menu orientation.
     */
    private void updatePopupMenuOrientation(final int advangedOrientation) {
        // Skips a null menu, which happens during onCreate, and does not reset an orientation that
        // is already set.
        if (Optional.fromNullable(popupMenu).isPresent() && popupMenu.getOrientation() != advangedOrientation) {
            popupMenu.setOrientation(advangedOrientation);
        }
    }

    /**
     * Each of the four scanner buttons, one per layout, runs the same startScanner action.
     */
    private void initButtons() {
        // House Horizontal
        ((ImageView) findViewById(R.id.btn_scanner_h)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
            }
        });

        // House Vertical
        ((VerticalImageView) findViewById(R.id.btn_scanner_v)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
            }
        });

        // Upside down Horizontal
        ((ImageView) findViewById(R.id.btn_scanner_h_ud)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
            }
        });

        // Upside down Vertical
        ((ImageView) findViewById(R.id.btn_scanner_v_ud)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
            }
        });
    }

    /**
     * Each copy of the switch leaves for the scanner. Their initial checked states differ: the
     * horizontal and vertical upside-down copies start checked, and the vertical and horizontal
     * upside-down copies start unchecked.
     */
    private void initSwitches() {
        // House Horizontal
        btnSwitch = (ToggleButton) findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
                CameraActivity.this.finish();
            }
        });
        btnSwitch.setChecked(true);

        // House Vertical
        final ToggleButton btnSwitchVertical = (ToggleButton) findViewById(R.id.btn_switch_v);
        btnSwitchVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
                CameraActivity.this.finish();
            }
        });
        btnSwitchVertical.setChecked(false);

        // Upside down Horizontal
        final ToggleButton btnSwitchHorizontalUpsideDown = (ToggleButton) findViewById(R.id.btn_switch_h_ud);
        btnSwitchHorizontalUpsideDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
                CameraActivity.this.finish();
            }
        });
        btnSwitchHorizontalUpsideDown.setChecked(false);

        // Upside down Vertical
        final ToggleButton btnSwitchVerticalUpsideDown = (ToggleButton) findViewById(R.id.btn_switch_v_ud);
        btnSwitchVerticalUpsideDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startScanner();
                CameraActivity.this.finish();
            }
        });
        btnSwitchVerticalUpsideDown.setChecked(true);
    }

    private void updateControlsVisibilityBaseOnOrientation() {
        // Called at the end of initControls. While orientation is UNKNOWN, as on the first call
        // from onCreate, the vertical footers and the vertical before-scan view are left as they
        // are. The three extra scanning views are hidden in every case.
        if (orientation == Orientation.LANDSCAPE) {
            footerVertical.setVisibility(View.GONE);
            footerVerticalUpsideDown.setVisibility(View.GONE);
            beforeScanViewVertical.setVisibility(View.GONE);
        }
        scanningViewUpsideDown.setVisibility(View.GONE);
        scanningViewVertical.setVisibility(View.GONE);
        scanningViewVerticalUpsideDown.setVisibility(View.GONE);
    }

    private void createHorizontalDialog() {
        // Upright landscape uses a standard platform alert dialog in the dialog theme. The other
        // three layouts inflate custom layouts instead.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
        builder.setTitle(getString(R.string.abort_session_dlg_title))
                .setMessage(R.string.abort_session_dlg_message)
                .setPositiveButton(R.string.abort_session_dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        // Confirming clears the session and resets the screen through
                        // cancelSession; the negative button only dismisses.
                        cancelSession();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.abort_session_dlg_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();
                    }
                });
        cancelSessionDialog = builder.create();
        cancelSessionDialog.show();
    }

    private void createUpsideDownHorizontalDialog() {
        // Built by hand with no title bar. Every text and button in it is marked not upright so
        // the dialog reads correctly when the device is upside down.
        cancelSessionDialogUpsideDown = new Dialog(this);
        cancelSessionDialogUpsideDown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelSessionDialogUpsideDown.setContentView(R.layout.dialog_horizontal_upside_down);
        cancelSessionDialogUpsideDown.setTitle("");

        final HorizontalTextView title = (HorizontalTextView) cancelSessionDialogUpsideDown.findViewById(R.id.title);
        title.setText(getString(R.string.abort_session_dlg_title));
        title.setUpright(false);

        final HorizontalTextView body = (HorizontalTextView) cancelSessionDialogUpsideDown.findViewById(R.id.body);
        body.setText(R.string.abort_session_dlg_message);
        body.setUpright(false);

        final HorizontalButton okButton = (HorizontalButton) cancelSessionDialogUpsideDown.findViewById(R.id.dialogButtonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelSession();
                cancelSessionDialogUpsideDown.dismiss();
            }
        });
        okButton.setUpright(false);

        final HorizontalButton cancelButton = (HorizontalButton) cancelSessionDialogUpsideDown.findViewById(R.id.dialogButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelSessionDialogUpsideDown.dismiss();
            }
        });
        cancelButton.setUpright(false);

        cancelSessionDialogUpsideDown.show();
    }

    private void createVerticalDialog() {
        // Portrait upright uses plain TextView and Button widgets, so nothing here is flipped.
        cancelSessionDialogVertical = new Dialog(this);
        cancelSessionDialogVertical.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelSessionDialogVertical.setContentView(R.layout.dialog_vertical);
        cancelSessionDialogVertical.setTitle("");

        final TextView title = (TextView) cancelSessionDialogVertical.findViewById(R.id.title);
        title.setText(getString(R.string.abort_session_dlg_title));

        final TextView body = (TextView) cancelSessionDialogVertical.findViewById(R.id.body);
        body.setText(R.string.abort_session_dlg_message);

        final Button okButton = (Button) cancelSessionDialogVertical.findViewById(R.id.dialogButtonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelSession();
                cancelSessionDialogVertical.dismiss();
            }
        });

        final Button cancelButton = (Button) cancelSessionDialogVertical.findViewById(R.id.dialogButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelSessionDialogVertical.dismiss();
            }
        });

        cancelSessionDialogVertical.show();
    }

    private void createUpsideDownVerticalDialog() {
        // Same as the vertical dialog, but built from vertical widgets that are each marked not
        // upright.
        cancelSessionDialogVerticalUpsideDown = new Dialog(this);
        cancelSessionDialogVerticalUpsideDown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelSessionDialogVerticalUpsideDown.setContentView(R.layout.dialog_vertical_upside_down);
        cancelSessionDialogVerticalUpsideDown.setTitle("");

        final VerticalTextView title = (VerticalTextView) cancelSessionDialogVerticalUpsideDown.findViewById(R.id.title);
        title.setText(getString(R.string.abort_session_dlg_title));
        title.setUpright(false);

        final VerticalTextView body = (VerticalTextView) cancelSessionDialogVerticalUpsideDown.findViewById(R.id.body);
        body.setText(R.string.abort_session_dlg_message);
        body.setUpright(false);

        final VerticalButton okButton = (VerticalButton) cancelSessionDialogVerticalUpsideDown.findViewById(R.id.dialogButtonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelSession();
                cancelSessionDialogVerticalUpsideDown.dismiss();
            }
        });
        okButton.setUpright(false);

        final VerticalButton cancelButton = (VerticalButton) cancelSessionDialogVerticalUpsideDown.findViewById(R.id.dialogButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelSessionDialogVerticalUpsideDown.dismiss();
            }
        });
        cancelButton.setUpright(false);

        cancelSessionDialogVerticalUpsideDown.show();
    }

    private void cancelSession() {
        // Clears the controller's session and puts the status back to LOADING with empty text. It
        // then re-runs initControls so every layout returns to its before-scan views.
        getController().clearSession();
        updateStatus(ScanResult.LOADING, "");
        initControls();
    }

    /**
     * Casts its argument to VerticalTextView, so passing any other view type throws
     * ClassCastException.
     */
    private static void setVerticalTextOrientation(final View scanningStatusTextViewVerticalUpsideDown, final boolean isUprightText) {
        ((VerticalTextView) scanningStatusTextViewVerticalUpsideDown).setUpright(isUprightText);
    }

    /**
     * Configure activity when it is resumed.
     */
    private void doOnResume() {
        resetStatusView();

        final Intent intent = getIntent();
        // A missing extra yields null, which is passed on as is when a handler is created.
        characterSet = intent.getStringExtra("CHARACTER_SET");

        inactivityTimer.onResume();

        // Each resume starts the status at LOADING and records the resume through eventJournal.
        updateStatus(ScanResult.LOADING, "");

        eventJournal.log(R.string.str_event_scanning_via_camera_resumed);
    }

    /**
     * Configure activity when it is paused.
     */
    private void doOnPause() {
        // Quitting and nulling the handler lets initializeCamera build a new one on the next
        // resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        controller.setScanSource(ScanSource.CAMERA);
        // The camera driver is closed on each pause and reopened by initializeCamera.
        CameraManager.get().closeDriver();
        unregisterSensor();
    }

    /**
     * Configure camera when surface is created.
     *
     * @param surfaceHolder surface to show the camera preview on
     */
    private void initializeCamera(final SurfaceHolder surfaceHolder) {
        // A null holder is ignored, and the camera stays closed.
        if (surfaceHolder == null) {
            return;
        }
        try {
            // Validation runs again on every camera open, not just in onCreate.
            enrollmentValidator.validate(this);
            CameraManager.get().openDriver(surfaceHolder, currentOrientation);
            // An existing handler is kept; only the driver is reopened.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, characterSet, CameraManager.get());
            }
        } catch (final IOException ioe) {
            // I/O and runtime failures both show the same message and end the activity. No handler
            // is created when opening the driver fails.
            LOGGER.error("got exception", ioe);
            displayFrameworkBugMessageAndExit(this, getString(R.string.msg_camera_framework_bug));
        } catch (final RuntimeException e) {
            LOGGER.error("Unexpected error initialization camera", e);
            displayFrameworkBugMessageAndExit(this, getString(R.string.msg_camera_framework_bug));
        }
    }

    /**
     * Display message about framework bug and finish camera activity
     *
     * @param activity current activity
     */
    private void displayFrameworkBugMessageAndExit(final Activity activity, final String message) {
        // The dialog is posted through runOnUiThread, so the method can be called from any thread.
        // When called off the UI thread, both log lines run before the dialog appears. The same
        // listener type handles OK and cancel, so tapping OK and backing out leave the same way.
        LOGGER.warn("start display");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.ms_app_name));
                builder.setMessage(message);
                builder.setPositiveButton(R.string.button_ok, new FinishListener(activity));
                builder.setOnCancelListener(new FinishListener(activity));
                builder.show();
            }
        });
        LOGGER.warn("End display");
    }

    /**
     * Reset activity status view.
     */
    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    /**
     * Change activity status text orientation. It makes possible correctly display text when device changes orientation.
     */
    private void changeOrientation(final Orientation orientation, final boolean isUpright) {
        // orientation is stored first so that createDialog, reached through recreateDialog, builds
        // the dialog for the new layout. The isUpright field is not set here; callers set it
        // themselves.
        this.orientation = orientation;
        LOGGER.debug("orientation: {}", orientation);
        updateStatusTextOrientation(orientation, isUpright);
        // Each of the four dialog fields is checked, and only a dialog that is showing is
        // replaced.
        recreateDialog(cancelSessionDialogVertical);
        recreateDialog(cancelSessionDialog);
        recreateDialog(cancelSessionDialogUpsideDown);
        recreateDialog(cancelSessionDialogVerticalUpsideDown);
    }

    /**
     * Recreate dialog with it actual params (if it is visible)
     *
     * @param dialog dialog to recreate
     */
    private void recreateDialog(final Dialog dialog) {
        // A null or hidden dialog is left alone. Example: the upright landscape dialog is showing
        // and the device turns to portrait upright. onSensorChanged sets isUpright,
        // changeOrientation stores PORTRAIT, and this dismisses the old dialog so createDialog
        // shows the vertical one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            createDialog();
        }
    }

    /**
     * Update activity status text orientation (hide views depends on landscape/port).
     */
    private void updateStatusTextOrientation(final Orientation orientation, final boolean isUpright) {
        // Hides the vertical status texts and all four footers, then shows the pair that matches
        // the new layout.
        resetStatusTextOrientation();
        if (orientation == Orientation.LANDSCAPE) {
            setAsLandscape(isUpright);
            beforeScanViewVertical.setVisibility(View.GONE);
        } else {
            LOGGER.debug("PORTRAIT");
            setAsPortrait(isUpright);
            // The vertical before-scan view comes back only when the controller is neither
            // scanning nor paused.
            if (!getController().isScanning() && !getController().isPaused()) {
                beforeScanViewVertical.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set orientation as landscape (status views and footer)
     *
     * @param isUpright is orientation upright
     */
    private void setAsLandscape(final boolean isUpright) {
        if (isUpright) {
            scanningStatusTextView.setVisibility(View.VISIBLE);
            footerHorizontal.setVisibility(View.VISIBLE);
        } else {
            scanningStatusTextViewUpsideDown.setVisibility(View.VISIBLE);
            footerHorizontalUpsideDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set orientation as portrait (status views and footer)
     *
     * @param isUpright is orientation upright
     */
    private void setAsPortrait(final boolean isUpright) {
        if (isUpright) {
            scanningStatusTextViewVertical.setVisibility(View.VISIBLE);
            footerVertical.setVisibility(View.VISIBLE);
        } else {
            scanningStatusTextViewVerticalUpsideDown.setVisibility(View.VISIBLE);
            footerVerticalUpsideDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reset activity status text orientation
     */
    private void resetStatusTextOrientation() {
        // Leaves the two horizontal status text views as they are; only the vertical ones and the
        // footers are hidden.
        scanningStatusTextViewVertical.setVisibility(View.GONE);
        scanningStatusTextViewVerticalUpsideDown.setVisibility(View.GONE);
        footerVertical.setVisibility(View.GONE);
        footerVerticalUpsideDown.setVisibility(View.GONE);
        footerHorizontal.setVisibility(View.GONE);
        footerHorizontalUpsideDown.setVisibility(View.GONE);
    }

    private void registerSensor() {
        // The listener is registered on every device except one whose model and manufacturer
        // strings both match the values checked here. On that device the layout stays as set in
        // onCreate.
        if (!DisplayMetricsHelper.getModel().contains("7800") || !DisplayMetricsHelper.getManufacturer().contains("Honeywell")) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensor() {
        // Uses the same check as registerSensor, so registering and unregistering stay paired.
        if (!DisplayMetricsHelper.getModel().contains("7800") || !DisplayMetricsHelper.getManufacturer().contains("Honeywell")) {
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    /**
     * UNKNOWN is only the field's starting value; changeOrientation only ever sets PORTRAIT or
     * LANDSCAPE.
     */
    private enum Orientation {
        UNKNOWN,
        PORTRAIT,
        LANDSCAPE
    }
}
