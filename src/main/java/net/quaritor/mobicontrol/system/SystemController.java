package net.quaritor.mobicontrol.system;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.account.WorkAccountRestrictionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The device owner's side of the account-creation policy the work profile sends over: a zero flag
 * allows account changes on the device, any other flag restricts them.
 */
public class SystemController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemController.class);

    private final WorkAccountRestrictionManager restrictionManager;

    @Inject
    public SystemController(final WorkAccountRestrictionManager restrictionManager) {
        this.restrictionManager = restrictionManager;
    }

    public void allowAccountModification() {
        restrictionManager.removeRestriction();
    }

    public void restrictAccountModification(final int flags) {
        LOGGER.debug("Restricting account changes, flags {}", flags);
        restrictionManager.applyRestriction();
    }
}
