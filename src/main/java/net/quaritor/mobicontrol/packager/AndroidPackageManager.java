package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages the agent keeps, in the form the work profile hands them to the device owner agent.
 */
public class AndroidPackageManager {
    private final PackageStorage packageStorage;

    @Inject
    public AndroidPackageManager(final PackageStorage packageStorage) {
        this.packageStorage = packageStorage;
    }

    public List<AndroidPackageDescriptor> getPackages() {
        final List<PackageDescriptor> stored = packageStorage.getAll();
        final List<AndroidPackageDescriptor> packages = new ArrayList<>(stored.size());
        for (final PackageDescriptor descriptor : stored) {
            packages.add(new AndroidPackageDescriptor(descriptor));
        }
        return packages;
    }
}
