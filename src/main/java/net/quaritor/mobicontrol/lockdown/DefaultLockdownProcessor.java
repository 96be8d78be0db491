package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Brings the device in line with the lockdown policy. When lockdown is turned on it loads the
 * kiosk profile, makes the kiosk the home screen, keeps the other home screens from starting,
 * marks the device locked down, tells the bus ("lockdown"/"start") and starts the kiosk. When it
 * is turned off it undoes this and tells the bus ("lockdown"/"finish").
 */
public class DefaultLockdownProcessor implements LockdownProcessor {
    static final String LOCKDOWN_DESTINATION = "net.quaritor.mobicontrol.lockdown";
    static final String START_ACTION = "start";
    static final String FINISH_ACTION = "finish";

    private final LockdownSettings settings;
    private final LockdownStorageHandler storageHandler;
    private final LockdownManager lockdownManager;
    private final MessageBus messageBus;
    private final Logger2 logger;

    @Inject
    public DefaultLockdownProcessor(final LockdownSettings settings, final LockdownStorageHandler storageHandler,
                                    final LockdownManager lockdownManager, final MessageBus messageBus,
                                    final Logger2 logger) {
        this.settings = settings;
        this.storageHandler = storageHandler;
        this.lockdownManager = lockdownManager;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public void applyLockdown() throws LockdownException {
        if (settings.isEnabled()) {
            logger.info("[DefaultLockdownProcessor][applyLockdown] starting lockdown");
            storageHandler.loadProfile();
            lockdownManager.enableKioskActivity();
            lockdownManager.secureScreen();
            settings.setActive(true);
            messageBus.sendMessage(Message2.create(LOCKDOWN_DESTINATION, START_ACTION));
            lockdownManager.lockAndStartKiosk();
        } else if (settings.isActive()) {
            logger.info("[DefaultLockdownProcessor][applyLockdown] releasing lockdown");
            settings.setActive(false);
            lockdownManager.enableLaunchers();
            lockdownManager.disableKioskActivity();
            messageBus.sendMessage(Message2.create(LOCKDOWN_DESTINATION, FINISH_ACTION));
        }
    }

    @Override
    public boolean isLockdownEnabled() {
        return settings.isEnabled();
    }

    @Override
    public boolean isLockdownActive() {
        return settings.isActive();
    }

    /**
     * Starts (or restarts) lockdown when the policy has it on; does nothing otherwise.
     */
    @Override
    public void startLockdown() throws LockdownException {
        if (settings.isEnabled()) {
            applyLockdown();
        }
    }
}
