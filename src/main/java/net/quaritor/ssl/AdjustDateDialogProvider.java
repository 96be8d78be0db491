/*
 * Builds the prompt used for certificate time-validity failures, pointing the user to date and
 * time settings and reporting the outcome as an AGENT_CERTIFICATE message on the bus.
 * AndroidTrustDialogManager creates it with a ConfigureSettingsListener and the first certificate
 * of the chain, and calls get on the UI thread. The MC-55736 toggle decides the title, whether an
 * exclamation icon is shown, and whether a cancel button exists.
 */
package net.quaritor.ssl;

import android.app.Activity;
import android.app.Dialog;

import androidx.core.content.ContextCompat;

import com.google.inject.Provider;

import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.ui.AlertDialogContentBuilder;

/**
 * Dialog provider used to trigger dialog for adjusting date and time.
 */
public class AdjustDateDialogProvider implements Provider<Dialog> {

    /**
     * All collaborators are fixed at construction; get only reads them.
     */
    private final TrustDialogActionListener action;
    private final X509Certificate dsCert;
    private final Activity activity;
    private final MessageBus messageBus;
    private final Logger2 logger;
    private final ToggleRouter toggleRouter;

    /**
     * @param action for dialog
     */
    public AdjustDateDialogProvider(final TrustDialogActionListener action, final X509Certificate dsCert, final Activity activity,
                                    final MessageBus messageBus, final Logger2 logger, final ToggleRouter toggleRouter) {
        this.action = action;
        this.dsCert = dsCert;
        this.activity = activity;
        this.messageBus = messageBus;
        this.logger = logger;
        this.toggleRouter = toggleRouter;
    }

    /**
     * Builds a new dialog on each call. The positive button sends AGENT_CERTIFICATE "success";
     * cancel, dismiss and the optional cancel button send "failed". Only one result is sent per dialog.
     */
    @Override
    public Dialog get() {
        final AlertDialogContentBuilder builder = AlertDialogContentBuilder.createAlertDialogContentBuilder(activity);
        // The flag is created once per built dialog. Whichever listener first flips it from false
        // to true sends the only message for that dialog. Later callbacks on the same dialog, such
        // as a dismiss after a button click, send nothing.
        final AtomicBoolean resultSent = new AtomicBoolean(false);
        // With the toggle on, the dialog gets the date-and-time title, an exclamation icon and,
        // below, a cancel button. With it off, it gets the security-certificate title, with no
        // icon and no cancel button.
        if (toggleRouter.isEnabled("MC-55736")) {
            builder.setTitle(activity.getString(R.string.date_and_time));
            builder.setIcon(DialogIcon.EXCLAMATION);
        } else {
            builder.setTitle(activity.getString(R.string.security_certificate));
        }
        builder.setMessage(activity.getString(R.string.date_adjustment_dialog_message))
                .setPositiveButton(activity.getString(R.string.settings), (dialog, which) -> {
                    logger.log("[TrustDialogManager][onclickShowCert] clicked yes, storing cert");
                    // onClickYes runs on every positive click, even if a result was already sent.
                    // Only the bus message is guarded by the flag.
                    action.onClickYes(dsCert);
                    if (resultSent.compareAndSet(false, true)) {
                        messageBus.send(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "success"));
                    }
                });

        if (toggleRouter.isEnabled("MC-55736")) {
            builder.setNegativeButton(ContextCompat.getColor(activity, R.color.secondary_grey_text_color),
                    activity.getString(R.string.cancel), (dialog, which) -> {
                        // Dismissing first may run the dismiss listener before this check. Both
                        // paths send the same "failed", and the flag keeps it to one message.
                        dialog.dismiss();
                        if (resultSent.compareAndSet(false, true)) {
                            messageBus.send(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
                        }
                    });
        }

        // Any close not already reported by a button sends "failed".
        return builder.setOnDismissListener(dialog -> {
            dialog.dismiss();
            if (resultSent.compareAndSet(false, true)) {
                messageBus.send(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
            }
        }).setOnCancelListener(dialog -> {
            dialog.dismiss();
            if (resultSent.compareAndSet(false, true)) {
                messageBus.send(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
            }
        }).create();
    }
}
