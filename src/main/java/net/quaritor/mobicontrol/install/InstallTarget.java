package net.quaritor.mobicontrol.install;

/**
 * Where a package is installed: the container it targets (empty for the device itself) and
 * whether the applications it installs may not be uninstalled by the user.
 */
public class InstallTarget {
    private final String targetId;
    private final boolean blockUninstall;

    public InstallTarget(final String targetId, final boolean blockUninstall) {
        this.targetId = targetId == null ? "" : targetId;
        this.blockUninstall = blockUninstall;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isBlockUninstallEnabled() {
        return blockUninstall;
    }

    @Override
    public String toString() {
        return "InstallTarget{targetId='" + targetId + "', blockUninstall=" + blockUninstall + '}';
    }
}
