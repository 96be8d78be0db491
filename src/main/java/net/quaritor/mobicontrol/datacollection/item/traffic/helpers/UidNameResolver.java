package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.util.func.collections.Joiner2;

/**
 * Resolves labels for uids. Several packages may share a single uid.
 */
public class UidNameResolver {

    static final String GOOGLE_PACKAGE_PREFIX = "com.google.android";

    public static final String GENERIC_LABEL = "net.quaritor.generic.datacollection";
    public static final String REMOVED_APP_LABEL = "Removed Application";
    public static final String UNKNOWN_LABEL = "Unknown/miscellaneous";
    /**
     * Uids up to and including 10000 are labelled system. Uids above 10000 are treated as third
     * party.
     */
    public static final int MAX_SYSTEM_UID = 10000;

    private static final String SYSTEM_LABEL = "system";
    private static final int MAX_LABEL_LENGTH = 120;
    private final static int SINGLE_PACKAGE_COUNT = 1;

    private final PackageManager packageManager;

    /**
     * Constructs a new instance of the UidNameResolver to map unique keys to
     * string labels.
     *
     * @param packageManager Used to resolve application information.
     */
    @Inject
    public UidNameResolver(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Resolves a name for a given key, cut to at most 120 characters.
     *
     * @param uid Integer key for a label.
     * @return String label corresponding to the key.
     */
    public String nameForUid(int uid) {
        final String label = resolveLabel(uid);

        // A label of exactly 120 characters comes back unchanged, and a 130-character label is cut
        // to 120.
        if (label.length() >= MAX_LABEL_LENGTH) {
            return label.substring(0, MAX_LABEL_LENGTH);
        }
        return label;
    }

    /**
     * Retrieves every uid found to be installed on this device, plus the root uid.
     *
     * @return Set of uids for installed applications.
     */
    public Set<Integer> installedUids() {
        // 100 is only an initial capacity.
        final Set<Integer> installed = new HashSet<>(100);
        final List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);

        for (ApplicationInfo packageInfo : installedApps) {
            installed.add(packageInfo.uid);
        }

        // The root uid counts as installed too.
        installed.add(0);
        return installed;
    }

    private String resolveLabel(int uid) {
        Optional<String> systemLabel = systemLabelFor(uid);

        // System and pseudo uids never reach the package lookup.
        if (systemLabel.isPresent()) {
            return systemLabel.get();
        }

        Set<String> labels = new HashSet<>();
        String[] packagesForUid = packagesForUid(uid);

        // A third-party uid without packages belongs to a removed application.
        if (packagesForUid == null && isThirdPartyUid(uid)) {
            labels.add(REMOVED_APP_LABEL);
        }
        if (packagesForUid != null) {
            addPackageNames(labels, packagesForUid);
        }
        // Reached only with an empty package array, because a null array has already added the
        // removed label.
        if (labels.isEmpty()) {
            labels.add(UNKNOWN_LABEL);
        }
        // Several packages give one comma-separated label, in HashSet iteration order.
        return Joiner2.on(",").join(labels);
    }

    /**
     * Protected so that the package lookup can be overridden.
     */
    protected String[] packagesForUid(int uid) {
        return packageManager.getPackagesForUid(uid);
    }

    private static void addPackageNames(Set<String> labels, String[] packages) {
        for (String packageName : packages) {
            // Google packages sharing a uid with other packages are grouped under the common prefix.
            if (packageName.startsWith(GOOGLE_PACKAGE_PREFIX)) {
                // {com.google.android.gms, other.app} gives {com.google.android, other.app}, while
                // a lone com.google.android.gms keeps its full name. Several Google packages
                // collapse into one prefix entry.
                if (packages.length > SINGLE_PACKAGE_COUNT) {
                    labels.add(GOOGLE_PACKAGE_PREFIX);
                } else {
                    labels.add(packageName);
                }
            } else {
                labels.add(packageName);
            }
        }
    }

    private static Optional<String> systemLabelFor(int uid) {
        Optional<String> label = Optional.absent();

        // Negative uids are pseudo uids for the device total, unknown and removed usage.
        if (uid == -1) {
            label = Optional.of(GENERIC_LABEL);
        } else if (uid == -100) {
            label = Optional.of(UNKNOWN_LABEL);
        } else if (uid == -4) {
            label = Optional.of(REMOVED_APP_LABEL);
        } else if (uid <= MAX_SYSTEM_UID) {
            label = Optional.of(SYSTEM_LABEL);
        }
        return label;
    }

    private static boolean isThirdPartyUid(int uid) {
        return uid > MAX_SYSTEM_UID;
    }
}
