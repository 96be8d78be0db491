package net.quaritor.mobicontrol.pendingaction;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.Preconditions2;

/** Holds the pending action manager as an injectable resource */
public class PendingActionManagerHolder {

    private final PendingActionManager pendingActionManager;

    /**
     * Create an instance of the holder.
     *  @param pendingActionManager actual pending action manager
     */
    @Inject
    public PendingActionManagerHolder(PendingActionManager pendingActionManager) {
        // Rejected at construction, so getPendingActionManager() never returns null.
        Preconditions2.checkNotNull(pendingActionManager,
            "pendingActionManager parameter can't be null.");
        this.pendingActionManager = pendingActionManager;
    }

    protected PendingActionManager getPendingActionManager() {
        return this.pendingActionManager;
    }
}
