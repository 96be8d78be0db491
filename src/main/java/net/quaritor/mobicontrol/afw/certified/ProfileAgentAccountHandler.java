/*
 * AccountHandler that hands the account work to the profile agent through CopeService instead of
 * handling accounts in this process. It keeps no state of its own.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delegated account handler to the Profile Agent
 */
public class ProfileAgentAccountHandler implements AccountHandler {

    private static final Logger log = LoggerFactory.getLogger(ProfileAgentAccountHandler.class);
    private final CopeService copeService;
    private final PendingActionManager pendingActions;

    @Inject
    public ProfileAgentAccountHandler(CopeService copeService, PendingActionManager pendingActions) {
        this.copeService = copeService;
        this.pendingActions = pendingActions;
    }

    /**
     * The callback is not stored, so this handler reports no result through it.
     */
    @Override
    public void setResetCallback(ResetCallback resetCallback) {
        // This should never be called
        log.warn("This should never be called here");
    }

    /**
     * The list comes from CopeService.getPackageNames() and is returned as is.
     */
    @Override
    public List<String> getAccounts() {
        log.debug("get account from profile agent");
        return copeService.getPackageNames();
    }

    @Override
    public void createManagedGooglePlayAccount() {
        log.debug("delegate MGPA creation to profile agent");
        copeService.refresh();
        // Pending GOOGLE_ACCOUNT actions are deleted right after the refresh request, without
        // waiting for the agent's result.
        pendingActions.deleteActionsOfType(PendingActionType.GOOGLE_ACCOUNT);
    }

    /**
     * No-op: this handler keeps nothing locally that would need resetting.
     */
    @Override
    public void reset() {

    }
}
