package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pendingaction.fragments.PendingActionHandlerFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker of the GOOGLE_ACCOUNT pending action ({@link ManagedGooglePlayPendingAction}): the user
 * taps it and the creation of the Managed Google Play account starts again.
 */
public class GoogleAccountPendingAction extends PendingActionHandlerFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleAccountPendingAction.class);

    @Inject
    private ManagedGooglePlayAccountCreator accountCreator;

    @Override
    protected void executePendingAction() {
        LOGGER.debug("Restarting Managed Google Play account creation");
        accountCreator.createManagedGooglePlayAccount();
    }
}
