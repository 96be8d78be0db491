/*
 * Singleton that shows certificate-trust prompts over whichever Activity is currently registered.
 * displayDialog asks the CertVerifier what is wrong with the chain. It picks the date-adjust
 * dialog for expiry or time-validity errors and the user-trust dialog otherwise, and hands both to
 * asyncAction, which posts dialog creation to the activity's UI thread. The activity and dialog
 * fields are shared state. Clearing the activity dismisses the current dialog, and no new dialog
 * is created while the previous one is showing.
 */
package net.quaritor.ssl;

import android.app.Activity;
import android.app.Dialog;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.appcontrol.ApplicationStarter;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;

@Singleton
public class AndroidTrustDialogManager implements TrustDialogManager {

    public static final int HEX = 16;
    public static final char NEWLINE = '\n';
    public static final String ORGANIZATION = "O";
    public static final String ORGANIZATIONAL_UNIT = "OU";
    public static final String TWO_NEWLINE = Character.toString(NEWLINE) + NEWLINE;

    private final ApplicationStarter applicationStartManager;
    private final MessageBus messageBus;
    private final Logger2 logger;
    private final ToggleRouter toggleRouter;

    /**
     * The Activity that prompts are shown on. While it is null, displayDialog and asyncAction
     * return without doing anything.
     */
    private Activity activity;
    /**
     * The last dialog created, kept to block a second prompt while it shows and to dismiss it when
     * the activity is cleared.
     */
    private Dialog dialog;

    @Inject
    public AndroidTrustDialogManager(final ApplicationStarter applicationStartManager,
                                     final MessageBus messageBus,
                                     final Logger2 logger,
                                     final ToggleRouter toggleRouter) {
        logger.log("[TrustDialogManager] created");
        this.applicationStartManager = applicationStartManager;
        this.messageBus = messageBus;
        this.logger = logger;
        this.toggleRouter = toggleRouter;
    }

    /* package */ void asyncAction(final Provider<Dialog> dialogProvider) {
        // These checks run on the calling thread so that no UI task is posted when nothing can be
        // shown. They are repeated in doShowUserTrustPrompt because the state can change before
        // the task runs.
        if (activity == null) {
            logger.log("[TrustDialogManager] [asyncAction] No activity to show prompt");
            return;
        }

        // if dialog already showing - return
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // Android dialogs are created and shown on the UI thread, so the provider's get is called
        // inside the posted task, not here.
        activity.runOnUiThread(() -> doShowUserTrustPrompt(dialogProvider));
    }

    private void doShowUserTrustPrompt(final Provider<Dialog> dialogProvider) {
        // The activity can be cleared between posting and running. Here the prompt is dropped
        // instead of showing a dialog with no owner.
        if (activity == null) {
            logger.log("[TrustDialogManager] [doShowUserTrustPrompt] No activity to show prompt");
            return;
        }

        // Without this second check, two prompts posted before either ran would both open a
        // dialog. The later one would overwrite the reference to the earlier.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // The field now points to this dialog, so a later setActivity(null) dismisses this one.
        dialog = dialogProvider.get();
        dialog.show();
    }

    /**
     * The activity is cleared only when the caller passes the registered instance itself. This
     * keeps an old Activity's teardown from clearing a newer one.
     */
    public void resetActivity(final Activity activity) {
        if (activity != this.activity) {
            return;
        }

        setActivity(null);
    }

    /**
     * Returns a Guava Optional that is absent when no activity is registered.
     */
    Optional<Activity> getActivity() {
        logger.log("[TrustDialogManager] [getActivity] [%s]", activity);
        return Optional.fromNullable(activity);
    }

    public void setActivity(final Activity activity) {
        // Clearing the activity dismisses the referenced dialog, since the dialog would otherwise
        // outlive its owner. Registering a non-null activity leaves an existing dialog as it is.
        if (activity == null && dialog != null) {
            dialog.dismiss();
        }
        this.activity = activity;
        logger.log("[TrustDialogManager] [setActivity] [%s]", activity);
    }

    /**
     * Uses the same identity comparison as resetActivity.
     */
    public void removeActivity(final Activity activity) {
        if (this.activity == activity) {
            setActivity(null);
        }
    }

    @Override
    public void displayDialog(final CertVerifier optionalVerifier, final X509Certificate[] chain, final String hostname,
                              final TrustDialogActionListener action) {
        logger.log("[TrustDialogManager][displayDialog]");
        // Without an activity the request is dropped. Nothing is queued for an activity registered
        // later.
        if (activity == null) {
            logger.log("[TrustDialogManager][displayDialog] activity is null");
            return;
        }

        // An absent error type means there is nothing for the user to decide, so no dialog is
        // shown.
        final Optional<CertificateValidationErrorType> errorOptional = optionalVerifier.getCertificateValidationErrorType(chain);
        if (!errorOptional.isPresent()) {
            return;
        }

        final CertificateValidationErrorType errorType = errorOptional.get();
        // Time failures get a ConfigureSettingsListener instead of the caller's action. Every
        // other error type gets the trust dialog with the caller's action and hostname. Both
        // dialogs use only chain[0], so an empty chain raises ArrayIndexOutOfBoundsException.
        if (errorType == CertificateValidationErrorType.CERT_EXPIRED
                || errorType == CertificateValidationErrorType.CERT_TIME_IS_NOT_VALID) {
            showAdjustDateDialog(chain[0], new ConfigureSettingsListener(activity, applicationStartManager));
        } else {
            showUserTrustDialog(chain[0], action, errorType, hostname);
        }
    }

    /**
     * The provider captures the activity as it is at this moment; get does not read the field
     * again when it later runs on the UI thread.
     */
    private void showAdjustDateDialog(final X509Certificate cert, final TrustDialogActionListener trustDialogActionListener) {
        asyncAction(new AdjustDateDialogProvider(trustDialogActionListener, cert, activity, messageBus, logger, toggleRouter));
    }

    private void showUserTrustDialog(final X509Certificate cert, final TrustDialogActionListener action,
                                     final CertificateValidationErrorType error,
                                     final String hostname) {
        asyncAction(new UserTrustDialogProvider(action, cert, hostname, activity, error, messageBus, new AndroidStringRetriever(activity), logger));
    }
}
