package net.quaritor.mobicontrol.appcontrol;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Base implementation of application control.
 * <p>
 * Resolves package names and delegates the actual enabling, disabling and checking to the implementation-specific methods.
 */
public abstract class BaseApplicationControlManager implements ApplicationControlManager {

    private static final String TAG = "BaseApplicationControlManager";

    private final Logger2 logger;

    // do not block these packages under any circumstances
    private final ImmutableSet<String> packageNameExceptions;

    /**
     * Construct an application control manager.
     *
     * @param logger               the logger.
     * @param manager              the {@link NeverBlockListManager} holding the package name exceptions.
     */
    protected BaseApplicationControlManager(final Logger2 logger, final NeverBlockListManager manager) {
        this.logger = logger;
        // The never-block set is read once here and is immutable, so later changes in the manager
        // are not seen by this instance.
        this.packageNameExceptions = manager.getNeverBlockList();
    }

    @Override
    public boolean isApplicationLaunchEnabled(final String packageNameOrComponent) {
        logger.debug("[%s][isApplicationLaunchEnabled] - begin - packageName: %s", TAG, packageNameOrComponent);

        // One name may resolve to several packages. The result is true as soon as any of them is
        // enabled, and false when none is enabled or nothing resolves.
        for (String packageName : ApplicationMacroResolver.resolvePackageName(packageNameOrComponent)) {
            if (doCheckApplicationLaunchEnabled(packageName)) {
                return true;
            }
        }

        logger.debug("[%s][isApplicationLaunchEnabled] - end", getClass().getSimpleName());
        return false;
    }

    @Override
    public Collection<String> enableMultiApplications(final Collection<String> packageNames) {
        // Failures are collected rather than thrown, so one bad package does not stop the others.
        // An empty result means every package was enabled.
        final Collection<String> failedPackageNames = new ArrayList<String>();
        for (String packageName : packageNames) {
            try {
                enableApplicationLaunch(packageName);
            } catch (ApplicationControlManagerException e) {
                failedPackageNames.add(packageName);
                logger.error("[%s][enableApplications] - error while enabling package %s : %s", TAG, packageName, e.getMessage());
            }
        }
        return failedPackageNames;
    }

    @Override
    public void enableApplicationLaunch(final String packageNameOrComponent) throws ApplicationControlManagerException {
        logger.debug("[%s][enableApplicationLaunch] - begin - packageName: %s", TAG, packageNameOrComponent);

        // The first failure throws and leaves the remaining resolved packages untouched. Unlike
        // disabling, this path does not consult the never-block list.
        for (String packageName : ApplicationMacroResolver.resolvePackageName(packageNameOrComponent)) {
            if (isSettingsPackageName(packageName)) {
                doEnableSettingsApplication();
            } else {
                doEnableApplicationLaunch(packageName);
            }
        }

        logger.debug("[%s][enableApplicationLaunch] - end", getClass().getSimpleName());
    }

    @Override
    public Collection<String> disableMultiApplications(final Collection<String> packageNames) {
        // Failures are collected rather than thrown. Packages skipped because they are on the
        // never-block list do not throw, so they never appear in this result.
        final Collection<String> failedPackageNames = new ArrayList<String>();
        for (String packageName : packageNames) {
            try {
                disableApplicationLaunch(packageName);
            } catch (ApplicationControlManagerException e) {
                failedPackageNames.add(packageName);
                logger.error("[%s][disableApplications] - error while disabling package %s", TAG, packageName, e);
            }
        }
        return failedPackageNames;
    }

    @Override
    public void disableApplicationLaunch(final String packageNameOrComponent) throws ApplicationControlManagerException {
        logger.debug("[%s][disableApplicationLaunch] - begin - packageName: %s", TAG, packageNameOrComponent);

        // The never-block check comes first, so Settings is left alone too if it is on that list.
        // A skipped package is only logged and raises no exception.
        for (String packageName : ApplicationMacroResolver.resolvePackageName(packageNameOrComponent)) {
            if (isAlwaysAllowedPackage(packageName)) {
                logger.debug("[%s][disableApplicationLaunch] not blocking package, is in never block list %s", TAG, packageName);
            } else if (isSettingsPackageName(packageName)) {
                doDisableSettingsApplication();
            } else {
                doDisableApplicationLaunch(packageName);
            }
        }

        logger.debug("[%s][disableApplicationLaunch] - end", TAG);
    }

    /**
     * Get the logger.
     *
     * @return the logger.
     */
    protected Logger2 getLogger() {
        return logger;
    }

    /**
     * Determines if the given package is one we are never allowed to block.
     *
     * @param packageName the name of the package
     * @return true iff the package is always allowed.
     */
    private boolean isAlwaysAllowedPackage(final String packageName) {
        return packageNameExceptions.contains(packageName);
    }


    /**
     * Determine whether the provided package name refers to "Settings" application.
     *
     * @param packageName the package name in question.
     * @return true if the package name corresponds to "Settings".
     */
    protected boolean isSettingsPackageName(final String packageName) {
        // This is an exact match, so a component name such as "com.android.settings/.Foo" does not
        // count as Settings.
        return "com.android.settings".equals(packageName);
    }

    /**
     * Parse a given package name or component name for just a package name.
     *
     * @param packageNameOrComponent the package name or component name.
     * @return the provided name with the activity part stripped.
     */
    protected String getPackageName(final String packageNameOrComponent) {
        if (!isActivity(packageNameOrComponent)) {
            return packageNameOrComponent;
        }

        // Only the first '/' counts. For example, "com.example/.Main" gives "com.example".
        return packageNameOrComponent.substring(0, packageNameOrComponent.indexOf('/'));
    }

    /**
     * Determines if the given package or component name is an activity name instead of just a package name.
     *
     * @param packageNameOrComponent the name of the package or component
     * @return true iff the given name refers to an activity.
     */
    protected boolean isActivity(final String packageNameOrComponent) {
        // Any '/' makes the name an activity. A null name throws NullPointerException.
        return packageNameOrComponent.contains("/");
    }


    /**
     * Implementation-specific method for determining if a given package may be launched.
     *
     * @return true iff the package may be launched.
     */
    protected abstract boolean doCheckApplicationLaunchEnabled(final String packageName);


    /**
     * Implementation-specific method for disabling a given package.
     *
     * @param packageName name of the package to disable.
     * @throws ApplicationControlManagerException if the package cannot be disabled.
     */
    protected abstract void doDisableApplicationLaunch(final String packageName) throws ApplicationControlManagerException;

    /**
     * Implementation-specific method for disabling the "Settings" package.
     *
     * @throws ApplicationControlManagerException if the package cannot be disabled.
     */
    protected abstract void doDisableSettingsApplication() throws ApplicationControlManagerException;


    /**
     * Implementation-specific method for enabling a given package.
     *
     * @param packageName name of the package to enable.
     * @throws ApplicationControlManagerException if the package cannot be enabled.
     */
    protected abstract void doEnableApplicationLaunch(final String packageName) throws ApplicationControlManagerException;

    /**
     * Implementation-specific method for enabling the "Settings" package.
     *
     * @throws ApplicationControlManagerException if the package cannot be enabled.
     */
    protected abstract void doEnableSettingsApplication() throws ApplicationControlManagerException;

}
