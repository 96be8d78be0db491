package net.quaritor.mobicontrol.appcontrol;

/**
 * Makes a package that is present on the device available to the device owner's user again (COPE).
 */
public interface CopeExistingApplicationManager {
    /**
     * @return true when the package is installed for the user afterwards
     */
    boolean installExistingPackage(String packageName);
}
