package net.quaritor.mobicontrol.enterprise.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.quaritor.mobicontrol.enterprise.exception.EnterpriseServiceException;
import net.quaritor.mobicontrol.proxy.ProxyPackageResolver;

/**
 * The installed enterprise service package: its name (the vendor variant found on the device, else the
 * base package), its version and the digest of its signing certificate.
 */
public class EnterprisePackageResolver {

    static final String DEFAULT_PACKAGE = "net.quaritor.mobicontrol.enterprise";

    private final Context context;

    public EnterprisePackageResolver(final Context context) {
        this.context = context;
    }

    public static String getPackageName(final Context context) {
        return ProxyPackageResolver.resolve(context, "enterprise").or(DEFAULT_PACKAGE);
    }

    public String getVersion() throws EnterpriseServiceException {
        return getPackageInfo(0).versionName;
    }

    /**
     * @return SHA-256 of the first signing certificate, as lower-case hex
     */
    public String getDigest() throws EnterpriseServiceException {
        final Signature[] signatures = getPackageInfo(PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            throw new EnterpriseServiceException("Enterprise service package is not signed");
        }
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new EnterpriseServiceException("No SHA-256", e);
        }
    }

    private PackageInfo getPackageInfo(final int flags) throws EnterpriseServiceException {
        final String packageName = getPackageName(context);
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (final PackageManager.NameNotFoundException e) {
            throw new EnterpriseServiceException("Enterprise service package " + packageName + " is not installed", e);
        }
    }
}
