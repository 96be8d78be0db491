package net.quaritor.mobicontrol.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.AlertDialogContentBuilder;

/**
 * Helper class wrapping dialogs allowing user to re-request permission or open application settings
 * to grant permission manually.
 */
public class PermissionRationaleDialogs implements DialogInterface.OnDismissListener {

    private final PermissionRequester requester;

    public PermissionRationaleDialogs(final PermissionRequester requester) {
        this.requester = requester;
    }


    /**
     * The single-permission code gets a cancelable retry dialog whose cancel and dismiss both
     * reset the requester; every other code gets the non-cancelable rationale dialog.
     */
    public void showPermissionDialog(final Activity activity, final List<String> permissions, final int requestCode) {
        if (requestCode == RequestCode.REQUEST_SINGLE_PERMISSION.getRequestCode()) {
            final AlertDialog retryDialog = buildRetryDialog(activity, permissions, requestCode)
                    .setCancelable(true)
                    .setNegativeButton(R.string.btn_cancel, this::onCancelClicked)
                    .setMessage(R.string.str_permission_qr_camera_dialog_msg)
                    .create();
            retryDialog.setOnDismissListener(this);
            retryDialog.show();
        } else {
            showRationaleDialog(activity, permissions, requestCode);
        }
    }

    /**
     * Resetting clears any in-progress request so the next request is not refused.
     */
    private void onCancelClicked(final DialogInterface dialogInterface, final int i) {
        requester.reset();
    }

    /**
     * Show dialog allowing user to re-request permission.
     *
     * @param activity The caller activity.
     * @param permissions The set of permission to grant.
     * @param requestCode Request code to use.
     */
    public void showRationaleDialog(final Activity activity, final List<String> permissions, final int requestCode) {
        // The feature toggle chooses between two message texts; the same toggle sets the title in
        // createBaseDialog.
        final int messageSourceText = ToggleRouter.isEnabled("MC-55736") ? R.string.str_perm_rational_dialog_msg : R.string.str_permission_rational_dialog_msg;

        // Not cancelable, so the user has to press the retry button to leave it.
        buildRetryDialog(activity, permissions, requestCode)
                .setCancelable(false)
                .setMessage(messageSourceText)
                .create()
                .show();

    }

    /**
     * Show dialog that informs user that he has denied permission and cannot be asked again
     * to get it.
     *
     * @param activity Caller activity.
     */
    public void showNeverAskAgainDialog(final Activity activity) {
        final int messageSourceText = ToggleRouter.isEnabled("MC-55736") ? R.string.str_perm_rational_never_ask_dialog_msg : R.string.str_permission_rational_never_ask_dialog_msg;

        showMessageDialog(activity, activity.getText(messageSourceText));
    }


    /**
     * Overload choosing the message by the caller request code.
     *
     * @param activity Caller activity.
     * @param requestCode Caller request code.
     */
    public void showNeverAskAgainDialog(final Activity activity, final int requestCode) {

        // The single-permission code gets the camera message, chosen by the same toggle; other
        // codes get the general never-ask message.
        final int messageSourceText = ToggleRouter.isEnabled("MC-55736") ? R.string.str_perm_rational_never_ask_dialog_msg : R.string.str_permission_rational_never_ask_dialog_msg;

        showMessageDialog(activity, activity.getText(requestCode == RequestCode.REQUEST_SINGLE_PERMISSION.getRequestCode() ? ToggleRouter.isEnabled("MC-55736")
                ? R.string.str_perm_qr_camera_never_ask_dialog_msg : R.string.str_permission_qr_camera_never_ask_dialog_msg : messageSourceText));
    }

    private void showMessageDialog(final Activity activity, final CharSequence message) {
        buildSettingsDialog(activity)
                .setMessage(message)
                .create()
                .show();
    }

    /**
     * Any dismissal, including one that follows a button press, resets the requester.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        requester.reset();
    }

    /**
     * Not cancelable; the only way out is the button that opens the app settings.
     */
    private AlertDialog.Builder buildSettingsDialog(final Activity activity) {
        return createBaseDialog(activity)
                .setCancelable(false)
                .setPositiveButton(R.string.str_permission_dialog_ok_btn, (dialog, id) ->
                        openAppSettings(activity, dialog, id));
    }

    /**
     * Open application settings so that user can grant permission manually
     * after having denied it.
     *
     * @param activity Caller activity.
     * @param dialog   Source dialog.
     * @param which    Button that has been pressed.
     */
    private void openAppSettings(final Activity activity, final DialogInterface dialog, final int which) {
        // Reset before leaving for settings, so a request made after returning is not refused as
        // still in progress.
        requester.reset();

        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The details screen opens for the package named in the data URI, here this app's own.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    private AlertDialog.Builder buildRetryDialog(final Activity activity, final List<String> permissions, final int requestCode) {
        return createBaseDialog(activity).setPositiveButton(R.string.str_permission_dialog_ok_btn,
                (dlg, id) -> retryRequest(activity, permissions, requestCode, dlg, id));
    }


    /**
     * Request permissions again.
     *
     * @param activity    Caller activity.
     * @param permissions Set of permissions to request.
     * @param dialog      Dialog that triggered this call.
     * @param which       Button that has been pressed.
     */
    private void retryRequest(final Activity activity, final List permissions, final int requestCode, final DialogInterface dialog, final int which) {
        // Reset has to come first, because the requester refuses a new request while one is in
        // progress.
        requester.reset();
        // fromInteger throws IllegalArgumentException for any value other than 1, 2 or 3, so
        // requestCode must come from a RequestCode.
        requester.requestPermissions(activity, permissions, RequestCode.fromInteger(requestCode));
    }


    private static AlertDialog.Builder createBaseDialog(final Activity activity) {
        final AlertDialogContentBuilder builder = AlertDialogContentBuilder.createAlertDialogContentBuilder(activity);

        // With the toggle on, the dialog uses the newer title and adds a warning icon.
        if (ToggleRouter.isEnabled("MC-55736")) {
            builder.setTitle(R.string.permission_dialog_title).setIcon(R.drawable.ic_alert_dialog_warning);
        } else {
            builder.setTitle(R.string.str_permission_rational_dialog_title);
        }

        return builder;
    }

}
