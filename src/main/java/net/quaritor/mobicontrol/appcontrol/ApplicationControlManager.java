package net.quaritor.mobicontrol.appcontrol;

import java.util.Collection;

/**
 * Blocks and unblocks the launch of applications, by package name, component ("pkg/activity")
 * or wildcard name.
 */
public interface ApplicationControlManager {

    boolean isApplicationLaunchEnabled(String packageNameOrComponent);

    void enableApplicationLaunch(String packageNameOrComponent) throws ApplicationControlManagerException;

    void disableApplicationLaunch(String packageNameOrComponent) throws ApplicationControlManagerException;

    /**
     * Returns the names that could not be enabled.
     */
    Collection<String> enableMultiApplications(Collection<String> packageNames);

    /**
     * Returns the names that could not be disabled.
     */
    Collection<String> disableMultiApplications(Collection<String> packageNames);
}
