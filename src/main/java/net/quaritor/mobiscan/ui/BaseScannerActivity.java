package net.quaritor.mobiscan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentValidator;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffEventLogMenu;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobiscan.model.ScanResult;
import net.quaritor.mobiscan.ui.controller.BaseController;

/**
 * Base of the scanning screens: shows the state of the scanning session in the screen's status
 * views and hands enrollment text over to the enrollment screen.
 */
public abstract class BaseScannerActivity extends Activity {
    /** Extra the enrollment screen reads the scanned enrollment text from. */
    public static final String SCANNER_DATA = "SCANNER_DATA";

    @Inject
    protected ScanEnrollmentValidator enrollmentValidator;
    protected final KickoffEventLogMenu eventLogMenuHelper = new KickoffEventLogMenu();

    protected View scanningStatusView;
    protected TextView scanningStatusTextView;
    protected TextView scanningStatusTextViewUpsideDown;
    protected TextView scanningStatusTextViewVertical;
    protected TextView scanningStatusTextViewVerticalUpsideDown;
    protected TextView nextBarcode;
    protected TextView pendingBarcodes;
    protected TextView overallScanningStatus;
    protected ProgressBar progressBar;
    protected View switchButtonsView;
    protected View beforeScanView;
    protected View scanningView;
    /** Set once the enrollment screen is being opened with the scanned text. */
    protected boolean openingEnrollmentScreen;

    private ScanProgressFormatter progressFormatter;

    protected abstract int getLayoutID();

    protected abstract void initControls();

    protected abstract void setHorizontalUpsideDownStatusText(String statusText);

    protected abstract void setVerticalStatusText(String statusText);

    protected abstract BaseController getController();

    protected abstract void closeConnectionToCamera();

    public abstract Dialog getProgressDialog();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        setContentView(getLayoutID());
        progressFormatter = new ScanProgressFormatter(this, getController().getSession());
    }

    /**
     * Builds the dialog asking whether to cancel the running session; screens without one show none.
     */
    protected void createDialog() {
    }

    @Override
    public void onBackPressed() {
        if (getController().isScanning()) {
            createDialog();
        } else {
            super.onBackPressed();
        }
    }

    protected ScanProgressFormatter getProgressFormatter() {
        return progressFormatter;
    }

    /**
     * Shows the outcome of the last scanned text. A completed session hands its content to the
     * enrollment screen.
     */
    protected void updateStatus(final ScanResult result, final String text) {
        final String statusText = getStatusText(result, text);
        if (scanningStatusTextView != null) {
            scanningStatusTextView.setText(statusText);
        }
        setHorizontalUpsideDownStatusText(statusText);
        setVerticalStatusText(statusText);
        if (scanningStatusView != null) {
            scanningStatusView.setVisibility(result == ScanResult.LOADING ? View.GONE : View.VISIBLE);
        }
        if (result == ScanResult.ACCEPTED || result == ScanResult.DUPLICATE || result == ScanResult.COMPLETED) {
            hideBeforeScanningView();
            updateScanningProgress();
        }
        if (result == ScanResult.COMPLETED) {
            final String content = getController().getSession().getSessionContent();
            getController().clearSession();
            tryToEnrollWithScannedText(content);
        }
    }

    private String getStatusText(final ScanResult result, final String text) {
        switch (result) {
            case ACCEPTED:
                return getString(R.string.mobiscan_status_accepted);
            case DUPLICATE:
                return getString(R.string.mobiscan_status_duplicate);
            case COMPLETED:
                return getString(R.string.mobiscan_status_completed);
            case INVALID:
                return getString(R.string.mobiscan_status_invalid, text);
            default:
                return "";
        }
    }

    protected void hideBeforeScanningView() {
        if (switchButtonsView != null) {
            switchButtonsView.setVisibility(View.GONE);
        }
        if (beforeScanView != null) {
            beforeScanView.setVisibility(View.GONE);
        }
        if (scanningView != null) {
            scanningView.setVisibility(View.VISIBLE);
        }
    }

    protected void updateScanningProgress() {
        if (!StringUtils2.isEmpty(getController().getStatusText())) {
            progressFormatter.formatPendingBarcodes(pendingBarcodes);
            progressFormatter.formatNextBarcode(nextBarcode);
            progressFormatter.formatOverallStatus(overallScanningStatus);
            progressFormatter.formatProgressBar(progressBar);
        }
    }

    /**
     * Text that is valid enrollment input opens the enrollment screen with it and closes this one.
     *
     * @return whether the enrollment screen took the text over
     */
    protected boolean tryToEnrollWithScannedText(final String text) {
        if (text == null || !EnrollmentValidator.isValidInput(text)) {
            return false;
        }
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            return false;
        }
        openingEnrollmentScreen = true;
        closeConnectionToCamera();
        intent.putExtra(SCANNER_DATA, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        return true;
    }
}
