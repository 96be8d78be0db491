/*
 * Gates admin-only actions on a cached admin-active flag. The flag is seeded from
 * DeviceAdministrationManager at construction and afterwards changes only through activateAdmin
 * and deactivateAdmin.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class AdminContext {
    private final Logger2 logger;

    private boolean isMyAdminActive;
    private boolean isSilentlyActivated;

    @Inject
    public AdminContext(final Logger2 logger, final DeviceAdministrationManager manager) {
        this.logger = logger;
        this.isMyAdminActive = manager.isAdminActive();
        this.isSilentlyActivated = false;
    }

    /**
     * Runs the action while holding the instance lock, so a concurrent deactivateAdmin waits until
     * it finishes. When admin is inactive it returns run.getDefault() and never calls run.run().
     */
    public synchronized <V, T extends Throwable> V execute(final AdminRunnableWithResult<V, T> run) throws T {
        if (isMyAdminActive) {
            return run.run();
        } else {
            logger.debug("Execution of admin action '" + run.describe() + "' requested with disabled admin. Falling back to default values.");
            return run.getDefault();
        }
    }

    public synchronized boolean isAdminActive() {
        return isMyAdminActive;
    }

    public synchronized void activateAdmin() {
        logger.verbose(AdminContext.class + " activated.");
        isMyAdminActive = true;
    }

    public synchronized void deactivateAdmin() {
        logger.verbose(AdminContext.class + " deactivated.");
        isMyAdminActive = false;
    }

    /**
     * Independent of the admin-active flag: it starts false and changes only through
     * setSilentlyActivated.
     */
    public boolean isSilentlyActivated() {
        return isSilentlyActivated;
    }

    public void setSilentlyActivated(final boolean isSilentlyActivated) {
        this.isSilentlyActivated = isSilentlyActivated;
    }

}
