package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * Resolves the names in application lists. A name ending with '*' stands for every installed
 * package starting with the text before it; any other name stands for itself.
 */
public final class ApplicationMacroResolver {
    private static final String WILDCARD = "*";

    private ApplicationMacroResolver() {
    }

    public static Collection<String> resolvePackageName(final String name) {
        if (!name.endsWith(WILDCARD)) {
            return Collections.singletonList(name);
        }
        final String prefix = name.substring(0, name.length() - WILDCARD.length());
        final List<String> matches = new ArrayList<>();
        if (ApplicationStateAccessor.hasInjector2()) {
            final Context context = ApplicationStateAccessor.getInjector2().getInstance(Context.class);
            for (final PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (info.packageName.startsWith(prefix)) {
                    matches.add(info.packageName);
                }
            }
        }
        return matches;
    }
}
