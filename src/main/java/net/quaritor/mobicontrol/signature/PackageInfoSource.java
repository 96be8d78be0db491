package net.quaritor.mobicontrol.signature;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Reads the signing certificates of installed packages.
 */
public class PackageInfoSource {

    private static final Signature[] NONE = new Signature[0];

    private final PackageManager packageManager;

    public PackageInfoSource(final PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * The package's signing certificates; none when it is not installed.
     */
    public Signature[] getSignatures(final String packageName) {
        try {
            final PackageInfo info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if (info.signingInfo != null && info.signingInfo.getApkContentsSigners() != null) {
                return info.signingInfo.getApkContentsSigners();
            }
            return info.signatures == null ? NONE : info.signatures;
        } catch (final PackageManager.NameNotFoundException e) {
            return NONE;
        }
    }
}
