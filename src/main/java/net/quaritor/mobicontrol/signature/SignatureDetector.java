package net.quaritor.mobicontrol.signature;

import android.content.Context;
import android.content.pm.Signature;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.permission.PermissionChecker;
import net.quaritor.mobicontrol.permission.PermissionsChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds out whether the agent is signed with the platform key: its certificates are the platform's
 * (the "android" package), or it holds a permission granted to platform-signed packages only.
 * {@link #scan()} runs the check; until then the agent counts as not signed.
 */
public class SignatureDetector {
    private static final Logger LOGGER = LoggerFactory.getLogger(SignatureDetector.class);

    static final String PLATFORM_PACKAGE = "android";
    static final String PLATFORM_ONLY_PERMISSION = "android.permission.INJECT_EVENTS";

    private final String packageName;
    private final PackageInfoSource packageInfoSource;
    private final PermissionsChecker permissionsChecker;
    private volatile boolean signed;

    public SignatureDetector(final String packageName, final PackageInfoSource packageInfoSource,
                             final PermissionsChecker permissionsChecker) {
        this.packageName = packageName;
        this.packageInfoSource = packageInfoSource;
        this.permissionsChecker = permissionsChecker;
    }

    /**
     * The agent's own detector, scanned at once, as the agent configuration builds it.
     */
    @Inject
    public SignatureDetector(final Context context) {
        this(context.getPackageName(), new PackageInfoSource(context.getPackageManager()), new PermissionChecker(context));
        scan();
    }

    public void scan() {
        signed = matchesPlatform() || permissionsChecker.arePermissionsGranted(PLATFORM_ONLY_PERMISSION);
        LOGGER.info("{} platform-signed: {}", packageName, signed);
    }

    private boolean matchesPlatform() {
        final Signature[] own = packageInfoSource.getSignatures(packageName);
        final Signature[] platform = packageInfoSource.getSignatures(PLATFORM_PACKAGE);
        return own.length > 0 && new HashSet<>(Arrays.asList(own)).equals(asSet(platform));
    }

    private static Set<Signature> asSet(final Signature[] signatures) {
        return new HashSet<>(Arrays.asList(signatures));
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isSignatureMatched() {
        return signed;
    }
}
