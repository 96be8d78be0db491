/*
 * Prompts for an installation in two ways. It can post a notification whose tap intent views a
 * local APK file with the Android package MIME type. It can also launch the generic install dialog
 * activity for a package name through the modal dialog manager. Both intents carry
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a context
 * outside an activity.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.modalactivity.ModalDialogManager;
import net.quaritor.mobicontrol.notification.NotificationPublisher;
import net.quaritor.mobicontrol.notification.NotificationWithIntentBuilder;
import net.quaritor.mobicontrol.ui.GenericInstallDialogActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidInstallCommandDialogsCreator implements InstallCommandDialogsCreator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AndroidInstallCommandDialogsCreator.class);

    private final NotificationPublisher notificationMessageManager;
    private final ModalDialogManager modalActivityManager;
    private final Context context;

    @Inject
    public AndroidInstallCommandDialogsCreator(final NotificationPublisher notificationMessageManager, final ModalDialogManager modalActivityManager,
                                               final Context context) {
        this.notificationMessageManager = notificationMessageManager;
        this.modalActivityManager = modalActivityManager;
        this.context = context;
    }

    @Override
    public void showNotificationMessage(final String message, final String filePath) {
        // The notification only carries the intent; nothing is launched until the user taps it.
        notificationMessageManager.post(new NotificationWithIntentBuilder(createInstallationIntent(filePath)).setMessage(message).applyDefaults().build());
    }

    private static Intent createInstallationIntent(final String filePath) {
        // Uri.fromFile builds a file URI from the given path; with ACTION_VIEW and the
        // package-archive MIME type, Android offers to install the file.
        final Uri uri = Uri.fromFile(new File(filePath));
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // setFlags replaces all flags on this fresh intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    public void displayRequireInstallationDialog(final String packageName) {
        final Intent displayDialogIntent = new Intent(context, GenericInstallDialogActivity.class);
        displayDialogIntent.setAction(Intent.ACTION_MAIN);
        displayDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // addFlags keeps NEW_TASK and adds BROUGHT_TO_FRONT, whereas a second setFlags would have
        // dropped it.
        displayDialogIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The package name travels under the extra key "packageName".
        displayDialogIntent.putExtra("packageName", packageName);
        LOGGER.debug("starting the dialog activity to request the installation of the {}:", packageName);

        modalActivityManager.createDialog(displayDialogIntent);
    }
}
