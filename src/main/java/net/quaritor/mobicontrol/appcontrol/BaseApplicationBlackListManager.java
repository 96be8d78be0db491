package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocks the applications a blacklist names through the application control manager.
 */
public class BaseApplicationBlackListManager implements ApplicationBlackListManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseApplicationBlackListManager.class);

    private final ApplicationControlManager applicationControlManager;

    @Inject
    public BaseApplicationBlackListManager(final ApplicationControlManager applicationControlManager) {
        this.applicationControlManager = applicationControlManager;
    }

    @Override
    public void applyBlacklist(final ApplicationList blacklist) {
        final Collection<String> failed = applicationControlManager.disableMultiApplications(blacklist.getPackageNames());
        if (!failed.isEmpty()) {
            LOGGER.warn("Not blocked: {}", failed);
        }
    }

    @Override
    public void removeBlacklist(final ApplicationList blacklist) {
        final Collection<String> failed = applicationControlManager.enableMultiApplications(blacklist.getPackageNames());
        if (!failed.isEmpty()) {
            LOGGER.warn("Not unblocked: {}", failed);
        }
    }

    @Override
    public void blockNewlyAddedBlacklistedApplication(final String packageName) throws ApplicationBlacklistManagerException {
        try {
            applicationControlManager.disableApplicationLaunch(packageName);
        } catch (ApplicationControlManagerException e) {
            throw new ApplicationBlacklistManagerException("Failed to block " + packageName, e);
        }
    }
}
