/*
 * PackageInstaller.schedulePackage hands this listener to the scheduler. When the schedule fires,
 * execute calls InstallCallback.clear; cancellation does nothing.
 */
package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.schedule.ScheduleListener;

public class PackageInstallTask implements ScheduleListener {

    private final InstallCallback callback;

    PackageInstallTask(InstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        callback.clear();
    }

    @Override
    public void onCancel() {
        // do nothing at this point.
    }
}
