package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.AppInventory;

/**
 * Collects the applications installed for this user (in a work profile: the profile's own), which the
 * work profile of a COPE device reports to the device owner agent. The list is read from the
 * package manager by {@link #initializeApplicationList()} and kept until the next collection.
 */
public class ApplicationListCollector implements AppInventory {
    private final Context context;
    private final List<String> installedApplications = new ArrayList<>();

    @Inject
    public ApplicationListCollector(final Context context) {
        this.context = context;
    }

    public synchronized void initializeApplicationList() {
        installedApplications.clear();
        for (final PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            installedApplications.add(info.packageName);
        }
        Collections.sort(installedApplications);
    }

    /** A fresh collection, as the work profile's disable needs the apps installed now. */
    @Override
    public synchronized List<String> getPackageNames() {
        initializeApplicationList();
        return getInstalledApplicationsInfo();
    }

    /**
     * @return the package names of the last collection, sorted
     */
    public synchronized List<String> getInstalledApplicationsInfo() {
        return new ArrayList<>(installedApplications);
    }
}
