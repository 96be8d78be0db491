/*
 * Hosts the pending-action list fragment and keeps it current. It finishes when no actions remain,
 * and it refreshes the list on resume, on back-stack changes and on the refresh bus message. The
 * wipe message finishes it. Bus listeners are registered in onCreate only when actions exist, and
 * unregistered in onDestroy. Back does nothing while restrictive actions exist. Outside admin mode
 * with lockdown active, Back opens the kiosk instead. A permission result either clears
 * PERMISSION_GRANT actions when all permissions are granted, or shows a dialog.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.lockdown.KioskLauncher;
import net.quaritor.mobicontrol.lockdown.LockdownProcessor;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.permission.PermissionLifecycle;
import net.quaritor.mobicontrol.permission.PermissionRationaleDialogs;
import net.quaritor.mobicontrol.permission.PermissionRequester;
import net.quaritor.mobicontrol.permission.PermissionResultHandler;
import net.quaritor.mobicontrol.ui.BaseFragmentActivity;
import net.quaritor.ssl.AndroidTrustDialogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity which shows the list of pending actions which require user interaction.
 */
public class PendingActionActivity extends BaseFragmentActivity implements FragmentManager.OnBackStackChangedListener, MessageReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(PendingActionActivity.class);

    private static final String LIST_FRAGMENT = "pa_list";

    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private AdminModeManager adminModeManager;
    @Inject
    private LockdownProcessor lockdownProcessor;
    @Inject
    private MessageBus messageBus;
    @Inject
    private AndroidTrustDialogManager userTrustManager;
    @Inject
    private PermissionRequester permissionGrantManager;
    @Inject
    private PermissionResultHandler permissionResultHelper;
    @Inject
    private PermissionLifecycle permissionReporter;

    @Override
    public void receive(Message2 message) throws MessageException {
        // Both branches go through runOnUiThread, so handling works on whatever thread the bus
        // calls receive.
        LOGGER.debug("Received {}", message);
        if (message.hasDestination("net.quaritor.mobicontrol.agentWipe")) {
            safeFinishActivity();
        } else if(message.hasDestination("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list")) {
            refreshActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // With restrictive actions present the press is swallowed and the user stays on the list.
        // Otherwise, lockdown outside admin mode launches the kiosk without finishing this
        // activity.
        boolean hasRestrictiveActions = pendingActionManager.hasRestrictiveActions();
        if(!hasRestrictiveActions) {
            LOGGER.debug("No restrictive pending action. proceed with back press");
            if(!adminModeManager.isAdminMode() && lockdownProcessor.isLockdownActive()) {
                LOGGER.debug("Lockdown is active. Go to kiosk activity.");
                KioskLauncher.launch(getApplicationContext());
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        refreshActivity();
    }

    /**
     * Finish activity on the UI thread
     */
    public void safeFinishActivity() {
        runOnUiThread(this::finish);
    }

    @Override
    public void onRequestPermissionsResult(final int permsRequestCode, final String[] permissions, final int[] grantResults) {
        // Android reports an interrupted permission request with empty arrays, and in that case
        // only the requester state is reset.
        if (grantResults.length > 0) {
            final List<String> denied = permissionResultHelper.getDeniedPermissions(permissions, grantResults);
            if (denied.isEmpty()) {
                onPermissionAccepted();
            } else {
                onPermissionRejected(permsRequestCode, denied);
            }
        } else {
            permissionGrantManager.reset();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.pending_actions;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOGGER.debug("Creation started: {}", this);

        // Checked before any fragment or listener setup; the early return leaves both undone.
        if (pendingActionManager.getAllActions()
                .isEmpty()) {
            // if no actions, no reason at all to create the activity
            finish();
            return;
        }

        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT);

        // After a configuration change the fragment manager restores the fragment under its tag,
        // so it is added only when missing to avoid a second list.
        if (!Optional.fromNullable(fragment)
                .isPresent()) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_holder, createListFragment(), LIST_FRAGMENT);
            transaction.commit();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        messageBus.registerListener("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list", this);
        messageBus.registerListener("net.quaritor.mobicontrol.agentWipe", this);
    }

    @Override
    protected void onResume() {
        LOGGER.warn("Resuming {}", this);

        super.onResume();

        userTrustManager.setActivity(this);
        // Runs before the empty check, so permission actions removed here because all permissions
        // are now granted can let the activity finish when nothing else is pending.
        checkAndCleanUpPermissionPendingAction();

        if (pendingActionManager.getAllActions().isEmpty()) {
            finish();
        } else {
            refreshActivity();
        }
    }

    @Override
    protected void onDestroy() {
        LOGGER.warn("Destroying {}", this);

        super.onDestroy();

        messageBus.unregisterListener("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list", this);
        messageBus.unregisterListener("net.quaritor.mobicontrol.agentWipe", this);
        // Pairs with the setActivity call made in onResume.
        userTrustManager.resetActivity(this);
    }

    private static Fragment createListFragment() {
        return new PendingActionFragment();
    }

    private void refreshActivity() {
        // The lookup runs on the UI thread. Nothing happens when the fragment is not there yet,
        // for example before the commit made in onCreate has executed.
        runOnUiThread(() -> {
            PendingActionFragment frg = (PendingActionFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT);
            if (frg != null) {
                frg.refreshList();
            }
        });
    }

    private void onPermissionAccepted() {
        // Also reached from onResume when nothing is left to request. It deletes every
        // PERMISSION_GRANT action and resets the requester.
        permissionReporter.stopWatching();
        if (pendingActionManager.hasActionsOfType(PendingActionType.PERMISSION_GRANT)) {
            pendingActionManager.deleteActionsOfType(PendingActionType.PERMISSION_GRANT);
        }
        permissionGrantManager.reset();
    }

    private void onPermissionRejected(final int requestCode, final List<String> denied) {
        final PermissionRationaleDialogs permissionRationaleDialogs = new PermissionRationaleDialogs(permissionGrantManager);
        // A true result is treated as the user having chosen never to be asked again. Otherwise
        // the rationale dialog gets the denied permissions and the original request code.
        if (permissionGrantManager.requestPermissions(this, denied)) {
            LOGGER.debug("User checked \"Never ask again\"");
            permissionRationaleDialogs.showNeverAskAgainDialog(this);
        } else {
            LOGGER.debug("User didn't check \"Never ask again\"");
            permissionRationaleDialogs.showRationaleDialog(this, denied, requestCode);
        }
    }

    private void checkAndCleanUpPermissionPendingAction() {
        // An empty list means no permission is left to ask for, so the permission pending actions
        // are cleared.
        if (permissionGrantManager.getRequestablePermissions().isEmpty()) {
            onPermissionAccepted();
        }
    }
}
