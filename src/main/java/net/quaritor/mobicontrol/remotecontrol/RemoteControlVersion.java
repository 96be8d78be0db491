package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.remotecontrol.VersionProvider;

public class RemoteControlVersion implements VersionProvider {
    @Override
    public String getVersion() {
        // Fixed literal reported through VersionProvider.
        return "1.18.1.100";
    }
}
