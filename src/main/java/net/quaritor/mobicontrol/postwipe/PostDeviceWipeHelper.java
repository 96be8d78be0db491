/*
 * Two post-wipe hooks that each helper variant fills in differently.
 */
package net.quaritor.mobicontrol.postwipe;

public interface PostDeviceWipeHelper {

    void doPostSettingsRequired();

    void doPostAgentWipe();
}
