/*
 * Works out a three-segment bundle id from the running app's package name and looks for another
 * installed package that carries that id. getCurrentBundleId lowercases the package name from
 * AppInfo and keeps its first three dot-separated word segments. findInstalledBundleId scans
 * PackageInfoHelper's installed packages and returns the first name that contains that id and
 * passes the exclusions in matchesBundleId, or an empty string. hasInstalledBundle turns that
 * search into a boolean.
 */
package net.quaritor.mobicontrol.bundleid;

import com.google.inject.Inject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.appcontrol.PackageInfoHelper;
import net.quaritor.mobicontrol.appcontrol.PackageInfoWrapper;
import net.quaritor.mobicontrol.util.AppInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This utility class tries to determine the bundle id of the current running app.
 */
public class BundleIdResolver {

    private static final Logger LOG = LoggerFactory.getLogger(BundleIdResolver.class);

    private static final String ANDROIDPLUS_MARKER = "androidplus";
    private static final String ENTERPRISE_MARKER = "enterprise";

    private final AppInfo deviceInfo;
    private final PackageInfoHelper packageInfoHelper;

    /**
     * Constructs a new instance of this class.
     *
     * @param deviceInfo  Instance of the {@link AppInfo} to lookup the current package name
     * @param packageInfoHelper  {@link PackageInfoHelper} to get information about installed packages.
     */
    @Inject
    public BundleIdResolver(final AppInfo deviceInfo,
                            final PackageInfoHelper packageInfoHelper) {
        this.deviceInfo = deviceInfo;
        this.packageInfoHelper = packageInfoHelper;
    }

    /**
     * Returns the first three dot-separated word segments, or null when the name has fewer than
     * three segments. For example, "a.b.c.d" gives "a.b.c", "a.b.c" gives itself, and "a.b" gives
     * null.
     */
    private static String extractBundleId(final String pkgName) {
        Pattern p = Pattern.compile("(([\\w]+\\.){2}([\\w]+))(.*)");
        Matcher m = p.matcher(pkgName);
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }

    public boolean isInstaller() {
        // Case-insensitive substring test on the running app's own package name.
        return deviceInfo.getPackageName().toLowerCase().contains("installer");
    }

    public boolean hasInstalledBundle() {
        return !"".equals(findInstalledBundleId());
    }

    public String getCurrentBundleId() {
        return extractBundleId(deviceInfo.getPackageName().toLowerCase());
    }

    public String findInstalledBundleId() {
        final String currentBundleId = getCurrentBundleId();

        LOG.debug("Current package Bundle Id {}", currentBundleId);

        for (final PackageInfoWrapper pi : packageInfoHelper.getInstalledPackages()) {
            // The first match in the helper's iteration order wins. The name is returned in its
            // original case even though matching is done in lowercase.
            if (matchesBundleId(pi.getName(), currentBundleId)) {
                return pi.getName();
            }
        }
        return "";
    }

    private static boolean matchesBundleId(final String pkgName, final String bundleId) {
        String installedPackageName = pkgName.toLowerCase();
        // Rejects installer and scanner packages and the androidplus and enterprise variants of
        // the same id. For id "a.b.c", the name "a.b.c.enterprise" is rejected while "a.b.c.agent"
        // passes.
        return installedPackageName.contains(bundleId) && (!installedPackageName.contains("installer"))
                && (!installedPackageName.contains("scanner"))
                && (!installedPackageName.contains(bundleId + "." + ANDROIDPLUS_MARKER))
                && (!installedPackageName.contains(bundleId + "." + ENTERPRISE_MARKER));
    }
}
