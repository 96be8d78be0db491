package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.chrometab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the browser that shows Custom Tabs and prepares the intents sent to it.
 */
public final class ChromeTabHelper {
    private static final String APP_REFERRER_SCHEME = "android-app://";

    private ChromeTabHelper() {
    }

    /**
     * @return the package of the default browser if it offers Custom Tabs, else of another browser
     * that does; null when none does.
     */
    @Nullable
    public static String getCustomTabsPackage(final Context context) {
        return CustomTabsClient.getPackageName(context, getCustomTabsPackages(context));
    }

    private static List<String> getCustomTabsPackages(final Context context) {
        final List<String> packages = new ArrayList<>();
        final Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        for (final ResolveInfo info : context.getPackageManager().queryIntentServices(serviceIntent, 0)) {
            packages.add(info.serviceInfo.packageName);
        }
        return packages;
    }

    /**
     * Tells the browser which app opened the page.
     */
    public static void prepareIntent(final Context context, final Intent intent) {
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(APP_REFERRER_SCHEME + context.getPackageName()));
    }
}
