/*
 * Fragment that carries out a pending Knox license activation. It reads the license id and key
 * from its arguments, stores both, asks the Knox license manager to activate and then removes the
 * pending KLMS activation actions. Its fields are filled by member injection in onCreate, so
 * executePendingAction relies on onCreate having run first.
 */
package net.quaritor.mobicontrol.license;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.fragments.PendingActionHandlerFragment;

public class KlmsPendingActionFragment extends PendingActionHandlerFragment {

    @Inject
    private KnoxLicenseManager licenseManager;
    @Inject
    private KnoxLicenseStorage storage;
    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private Logger2 logger;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate; until then every injected field is null.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        logger.info("[KlmsPendingActionFragment][activate] Activating Knox license");

        Bundle args = getArguments();
        // Without arguments nothing is stored or activated, and the pending action stays in place.
        if (args == null) {
            logger.error("Unexpected null arguments");
            return;
        }

        // The argument keys are the same ones KnoxLicenseProcessor puts into the message of its
        // pending action.
        String licenseId = args.getString("knox-license-id");
        storage.setLicenseId(licenseId);

        String license = args.getString("knox-license-key");
        storage.storeKey(license);

        licenseManager.activateLicense(license);
        // Removes every pending action of this type, not just the one being handled, as soon as
        // activation is requested and before any status result arrives.
        pendingActionManager.deleteActionsOfType(PendingActionType.KLMS_ACTIVATE_LICENSE);

        logger.info("[KlmsPendingActionFragment][activate] Activation Knox done");
    }
}
