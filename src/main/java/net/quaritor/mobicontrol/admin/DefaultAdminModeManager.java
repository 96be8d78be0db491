package net.quaritor.mobicontrol.admin;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.home.HomeActivityIntents;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;

/**
 * The admin mode of the agent's own screens: with an admin password set, the user is asked for it
 * ({@link AdminModeDialogActivity}); without one the switch is made at once. The progress and the
 * refusal are shown as toasts, and the agent's home screen opens once the switch is done.
 */
public class DefaultAdminModeManager extends AdminModeManager {

    private final Context context;
    private final ToastManager toastManager;
    private final StringRetriever stringRetriever;

    @Inject
    public DefaultAdminModeManager(final Context context,
                                   final SettingsStore settingsStorage,
                                   final StringRetriever stringRetriever,
                                   final DsMessageFactory dsMessageMaker,
                                   final MessageBus messageBus,
                                   final ToastManager toastManager,
                                   final Logger2 logger) {
        super(settingsStorage, stringRetriever, dsMessageMaker, messageBus, logger);
        this.context = context;
        this.toastManager = toastManager;
        this.stringRetriever = stringRetriever;
    }

    @Override
    public void attemptAdminMode() {
        if (isAdminModeConfigured()) {
            context.startActivity(new Intent(context, AdminModeDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            tryEnterAdminMode("");
        }
    }

    @Override
    void showLockdownInvalidPassword() {
        toastManager.showToast(stringRetriever.getString(StringKey.DEVICE_ADMIN_PASSWORD_FAILURE));
    }

    @Override
    void startProgressDialog() {
        toastManager.showToast(R.string.admin_mode_switching);
    }

    @Override
    void closeProgressDialog() {
        // The progress toast goes by itself.
    }

    @Override
    void startMainActivity() {
        context.startActivity(HomeActivityIntents.createHomeIntent());
    }
}
