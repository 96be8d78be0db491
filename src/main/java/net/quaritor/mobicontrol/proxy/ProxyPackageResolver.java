package net.quaritor.mobicontrol.proxy;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the installed companion (proxy / plugin) package offering a named service: the package
 * "net.quaritor.mobicontrol.NAME" itself, else the first (by name) of its vendor variants
 * "net.quaritor.mobicontrol.NAME.*".
 */
public final class ProxyPackageResolver {

    private static final String PACKAGE_PREFIX = "net.quaritor.mobicontrol.";

    private ProxyPackageResolver() {
    }

    public static Optional<String> resolve(final Context context, final String serviceName) {
        final String base = PACKAGE_PREFIX + serviceName;
        final List<String> variants = new ArrayList<>();
        for (final PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (base.equals(info.packageName)) {
                return Optional.of(base);
            }
            if (info.packageName.startsWith(base + '.')) {
                variants.add(info.packageName);
            }
        }
        if (variants.isEmpty()) {
            return Optional.absent();
        }
        Collections.sort(variants);
        return Optional.of(variants.get(0));
    }
}
