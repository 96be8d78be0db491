/*
 * Hosts the enrollment screen. onCreate builds a controller from the injected factory, service
 * helper and form presenter. Key presses, back, lifecycle callbacks and permission results are
 * then forwarded to that controller. The controller calls back through the EnrollmentScreen
 * methods to show dialogs, the popup menu and uninstall prompts. The controller, popup menu and
 * progress dialog are all created in onCreate, so every override that touches them assumes
 * onCreate has already run. A feature toggle chooses between two layouts and between two styles of
 * the cancel and incompatible-agent dialogs.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.common.EnrollmentUiHandler;
import net.quaritor.mobicontrol.permission.PermissionRationaleDialogs;
import net.quaritor.mobicontrol.permission.PermissionRequester;
import net.quaritor.mobicontrol.permission.RequestCode;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.AlertDialogContentBuilder;
import net.quaritor.mobicontrol.ui.core.LandscapeHelper;
import net.quaritor.mobicontrol.ui.core.dialog.SafeDialog;
import net.quaritor.mobicontrol.ui.core.dialog.SafeProgressDialog;
import net.quaritor.mobicontrol.ui.eventlog.EventLogActivity;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;
import net.quaritor.mobicontrol.util.UiRunner;
import net.quaritor.ssl.AndroidTrustDialogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollmentActivity extends BaseEnrollmentActivity implements EnrollmentScreen {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnrollmentActivity.class);

    /**
     * Built in onCreate by enrollmentScreenControllerFactory and null before that; the key, back
     * and lifecycle handlers below all depend on it.
     */
    private KickoffController enrollmentScreenController;

    private PopupMenu popupMenu;
    /**
     * Created once in onCreate and handed to the base class through getProgressDialog, which shows
     * and dismisses it.
     */
    private SafeProgressDialog progressDialog;

    @Inject
    private KickoffServiceBase enrollmentHelper;

    @Inject
    private UiRunner uiRunner;

    @Inject
    private EnrollmentFormPresenter enrollmentForm;

    @Inject
    private AndroidTrustDialogManager userTrustManager;

    @Inject
    private EnrollmentServiceImpl enrollmentScreenControllerFactory;

    @Inject
    private ToggleRouter toggleRouter;

    /**
     * Used both to request permissions directly and to decide which rationale dialog
     * showPermissionDialog opens.
     */
    @Inject
    private PermissionRequester permissionGrantManager;

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        // Only the release of the menu key is consumed and opens the controller's menu; the press
        // of that key and all other keys go to the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_UP) {
            enrollmentScreenController.showMenu();

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press of back hides the controller menu and consumes the event, so it never
        // reaches the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            enrollmentScreenController.hideMenu();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity here; the controller's cancel flow decides what
        // happens.
        enrollmentScreenController.cancelEnrollment();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // scanner trigger keys arrive with an unknown key code and are told apart by scan code
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // Key down starts listening for these three scan codes. Any other unknown-key event is
            // still consumed, so the default handling never sees it.
            if (event.getScanCode() == 148 ||
                    event.getScanCode() == 87 ||
                    event.getScanCode() == 8) {
                enrollmentScreenController.startScanListening();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // This list must match onKeyDown's scan codes; otherwise scanning started on press
            // would not be stopped on release.
            if (event.getScanCode() == 148 ||
                    event.getScanCode() == 87 ||
                    event.getScanCode() == 8) {

                enrollmentScreenController.stopScanning();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // Results go straight to the controller without calling super.
        enrollmentScreenController.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void togglePopupMenu() {
        popupMenu.togglePopupMenu();
    }

    @Override
    public void grantPermission(final List<String> permissions, final RequestCode requestCode) {
        permissionGrantManager.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void uninstallMobicontrolAgent() {
        // Builds a package: URI from this app's own package name; for a package named a.b it is
        // package:a.b, which ACTION_DELETE turns into an uninstall request for this app.
        final Uri uri = Uri.parse(String.format("package:%s", getPackageName()));
        final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);

        startActivity(uninstallIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The controller pauses its dialog first; the task lookup that follows only writes to the
        // log.
        enrollmentScreenController.pauseDialog();

        final ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);

        // Asks for at most one running task, and only the hash of its top activity is logged.
        final List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

        if (runningTasks != null && !runningTasks.isEmpty()) {
            final ComponentName activity = runningTasks.get(0).topActivity;
            LOGGER.debug("top activity: {}", activity.hashCode());
        } else {
            LOGGER.debug("unable to determine top activity");
        }
    }

    @Override
    protected int getLayoutID() {
        // A feature toggle selects the newer layout and falls back to the older one when off; the
        // same toggle switches the dialog styles in showCancelBox and showDialog.
        if (toggleRouter.isEnabled("MC-55736")) {
            return R.layout.enrollment;
        }

        return R.layout.old_enrollment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LandscapeHelper.adjustOrientationForPhone(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The controller must exist first, because each of the following setup calls uses it or is
        // passed it.
        enrollmentScreenController = enrollmentScreenControllerFactory.createEnrollment(this, enrollmentHelper, enrollmentForm);
        // Service results reach this screen through an EnrollmentUiHandler that wraps this
        // activity and the UI runner.
        enrollmentHelper.setCallback(new EnrollmentUiHandler(this, uiRunner));
        // The saved bundle is passed in here, and the form writes to it again in
        // onSaveInstanceState, so a recreated activity gets its form state back.
        enrollmentForm.initialize(this, savedInstanceState, enrollmentScreenController);
        enrollmentScreenController.loadState();
        enrollmentScreenController.onEnrollmentStarted();

        // getProgressDialog returns null until this line runs.
        progressDialog = SafeProgressDialog.create(this, getString(R.string.str_enrollment_url_validation));

        initPopupMenu();

        // Paired with setPermissionActivity(null) in onDestroy.
        enrollmentForm.setPermissionActivity(this);

        LOGGER.debug("Intent that started activity: {}", getIntent().toString());

        final View mobiLogo = findViewById(R.id.mobiLogo);
        // A long press on the logo stops enrollment through the controller and consumes the click.
        mobiLogo.setOnLongClickListener(v -> {
            enrollmentScreenController.onEnrollmentStopped();
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The trust dialog manager is pointed at this activity on every resume and reset in
        // onDestroy.
        userTrustManager.setActivity(this);
        enrollmentScreenController.resumeEnrollment();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        final Intent intent = getIntent();

        LOGGER.debug("Intent that started activity: {}", intent.toString());

        // Runs after every resume, not only after the first start, so returning to the screen
        // repeats the startup checks.
        enrollmentScreenController.runStartupChecks();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        enrollmentForm.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller's onPause runs in both onStop and onDestroy, so a stop followed by a
        // destroy calls it twice.
        enrollmentScreenController.onPause();
        enrollmentForm.setPermissionActivity(null);
        userTrustManager.resetActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        enrollmentScreenController.onPause();
    }

    private void initPopupMenu() {
        // Adds one button after the default ones. Every selected item, after the default handling,
        // also opens the event log in a new task.
        popupMenu = new PopupMenu(this) {
            @Override
            protected List<Button> onCreatePopupMenu() {
                final List<Button> list = super.onCreatePopupMenu();
                final Button newEventLogButton = newItem();
                newEventLogButton.setText(EnrollmentActivity.this.getString(R.string.str_tab_log));
                list.add(newEventLogButton);
                return list;
            }

            @Override
            protected void onMenuItemSelected(final View v) {
                super.onMenuItemSelected(v);
                final Intent intent = new Intent(EnrollmentActivity.this.getApplicationContext(), EventLogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EnrollmentActivity.this.startActivity(intent);
            }
        };
    }

    @Override
    public void showPermissionDialog(final int requestCode, final List<String> permissionRequest) {
        final PermissionRationaleDialogs permissionRationaleDialogs = new PermissionRationaleDialogs(permissionGrantManager);
        // A true result is taken to mean the user chose never to be asked again, which leads to
        // that dialog. False leads to the ordinary rationale dialog for the same request code.
        if (permissionGrantManager.requestPermissions(this, permissionRequest)) {
            LOGGER.debug("user checked \"Never ask again\"");
            permissionRationaleDialogs.showNeverAskAgainDialog(this, requestCode);
        } else {
            LOGGER.debug("user didn't check \"Never ask again\"");
            permissionRationaleDialogs.showPermissionDialog(this, permissionRequest, requestCode);
        }
    }

    @Override
    public SafeProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public void showAfwAlreadyProvisionedMessage() {
        // The dialog cannot be cancelled, so OK is the only way out. OK starts this app's
        // uninstall, finishes the activity and then dismisses the dialog.
        final SafeDialog.Builder dialogBuilder =
                new SafeDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar));
        dialogBuilder.setMessage(getString(R.string.afw_provisioned_remove_ouside_agent));
        dialogBuilder.setPositiveButton(R.string.messagebox_ok, (dialog, which) -> {
            startAgentUninstall();
            finish();
            dialog.dismiss();
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }

    private void startAgentUninstall() {
        // Uses ACTION_UNINSTALL_PACKAGE with the same package: URI form, whereas
        // uninstallMobicontrolAgent uses ACTION_DELETE.
        final Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        uninstallIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(uninstallIntent);
    }

    @Override
    public void showUnenrolledByAdminDialog() {
        final SafeDialog.Builder dialogBuilder =
                new SafeDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar));
        dialogBuilder.setMessage(getString(R.string.unenrolled_by_admin));
        // OK only dismisses; the activity stays open.
        dialogBuilder.setPositiveButton(R.string.messagebox_ok, (dialog, which) -> dialog.dismiss());
        dialogBuilder.create().show();
    }

    @Override
    public void showCancelBox() {

        final AlertDialogContentBuilder builder = AlertDialogContentBuilder.createAlertDialogContentBuilder(EnrollmentActivity.this);
        // With the toggle on, the dialog has an icon, a title and OK; with it off, it has only a
        // message and Close. In both cases the button finishes the activity.
        if (toggleRouter.isEnabled("MC-55736")) {
            builder.setIcon(R.drawable.ic_alert_dialog_has_error)
                    .setTitle(R.string.detected_another_agent_title)
                    .setMessage(R.string.detected_another_agent_message)
                    .setPositiveButton(R.string.str_btn_ok, (dialog, which) -> finish());
        } else {
            builder.setPositiveButton(R.string.close, (dialog, which) -> finish())
                    .setMessage(R.string.detecting_anther_agent_message);
        }
        // The dismiss listener also finishes, so ending the dialog by either path closes the
        // screen.
        builder.setCancelable(false)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    @Override
    public void showDialog(final String message, final Runnable primaryAction, final Runnable secondaryAction) {

        final AlertDialogContentBuilder builder = AlertDialogContentBuilder.createAlertDialogContentBuilder(EnrollmentActivity.this);
        // With the toggle on, the message argument is ignored and fixed strings are shown. Cancel
        // runs primaryAction and the red uninstall button runs secondaryAction. In the other
        // branch OK runs primaryAction and the uninstall button runs secondaryAction.
        if (toggleRouter.isEnabled("MC-55736")) {
            builder.setIcon(R.drawable.ic_alert_dialog_has_error)
                    .setTitle(R.string.str_incompatible_agent_title)
                    .setMessage(R.string.device_configuration_incompatible_agent)
                    .setNegativeButton(Color.GRAY, getResources().getString(R.string.cancel), (dialog, which) -> primaryAction.run())
                    .setPositiveButton(Color.RED, getResources().getString(R.string.str_uninstallApp), (dialog, which) -> secondaryAction.run());
        } else {
            builder.setMessage(message)
                    .setPositiveButton(R.string.messagebox_ok, (dialog, which) -> primaryAction.run())
                    .setNegativeButton(R.string.str_uninstallApp, (dialog, which) -> secondaryAction.run())
                    .setOnDismissListener(dialog -> primaryAction.run());
        }
        // In either branch, this dismiss listener finishes the activity once the chosen action has
        // run.
        builder.setCancelable(false)
                .setOnDismissListener(dialog -> EnrollmentActivity.this.finish())
                .show();

    }

    @Override
    public void showNonPrimaryUserDialog() {
        final SafeDialog.Builder alert =
                new SafeDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar));
        alert.setMessage(R.string.non_primary_user_not_supported);
        // Close goes through cancel, so the cancel listener dismisses the dialog and finishes the
        // activity whether the user taps Close or cancels another way.
        alert.setPositiveButton(R.string.close, (dialog, which) -> dialog.cancel());
        alert.setOnCancelListener(dialog1 -> {
            dialog1.dismiss();
            finish();
        });
        alert.show();
    }

}
