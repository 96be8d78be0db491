package net.quaritor.mobicontrol.packager;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.install.InstallTarget;

import org.joda.time.DateTimeZone;

/**
 * A package the server sent: where its file was saved, when and where it may be installed, what
 * it depends on, and how far its installation got. Kept in the package store between runs.
 */
public class PackageDescriptor implements PackageInfo2 {
    private final Long id;
    private final String name;
    private final String savedPath;
    private final InstallTarget installTarget;
    private final List<PackageDependency> dependencies = new ArrayList<>();
    private String version;
    private PackageAction action = PackageAction.INSTALL;
    private PackageStatus status;
    private long installTime;
    private int installTimeType;
    private String windows = "";
    private boolean windowsEnabled;
    private boolean handled;
    private boolean scheduled;
    private long logTime;
    private String command;
    private int lastEntry;

    public PackageDescriptor(final Long id, final String name, final String savedPath, final InstallTarget installTarget) {
        this.id = id;
        this.name = name;
        this.savedPath = savedPath;
        this.installTarget = installTarget;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getPackageName() {
        return name;
    }

    public Long getPackageId() {
        return id;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public InstallTarget getInstallTarget() {
        return installTarget;
    }

    public String getContainerId() {
        return installTarget.getTargetId();
    }

    public List<PackageDependency> getDependencies() {
        return dependencies;
    }

    public void addDependency(final PackageDependency dependency) {
        dependencies.add(dependency);
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    @Override
    public PackageAction getAction() {
        return action;
    }

    public void setAction(final PackageAction action) {
        this.action = action;
    }

    @Override
    public PackageStatus getStatus() {
        return status;
    }

    /**
     * Also stamps the time of the change, which the status report carries.
     */
    public void setStatus(final PackageStatus status) {
        this.status = status;
        this.logTime = System.currentTimeMillis();
    }

    public long getLogTime() {
        return logTime;
    }

    /**
     * Install time (0 = at once; type 0 means local wall-clock time) and allowed windows
     * ("HH:mm-HH:mm" separated by '|').
     */
    public void setSchedule(final long installTime, final int installTimeType, final String windows, final boolean windowsEnabled) {
        this.installTime = installTime;
        this.installTimeType = installTimeType;
        this.windows = windows == null ? "" : windows;
        this.windowsEnabled = windowsEnabled;
    }

    public long getInstallTime() {
        return installTime;
    }

    public PackageInstallSchedule getSchedule() {
        return new PackageInstallSchedule(name, installTime, installTimeType, windows, windowsEnabled, DateTimeZone::getDefault);
    }

    public boolean isTimeToInstall(final long currentTime) {
        return getSchedule().canInstallAt(currentTime);
    }

    public void markHandled() {
        handled = true;
        scheduled = false;
    }

    public boolean isHandled() {
        return handled;
    }

    public void markScheduled() {
        scheduled = true;
    }

    public boolean getScheduled() {
        return scheduled;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(final String command) {
        this.command = command;
    }

    public int getLastEntry() {
        return lastEntry;
    }

    public void setLastEntry(final int lastEntry) {
        this.lastEntry = lastEntry;
    }

    @Override
    public String toString() {
        return "PackageDescriptor{id=" + id + ", name='" + name + "', version='" + version + "', status=" + status
                + ", action=" + action + ", target=" + installTarget + ", path='" + savedPath + "'}";
    }
}
