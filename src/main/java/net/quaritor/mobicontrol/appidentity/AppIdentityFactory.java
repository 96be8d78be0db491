package net.quaritor.mobicontrol.appidentity;

import com.samsung.android.knox.AppIdentity;

/**
 * Creates an AppIdentity with the given packageName for the Samsung Knox API.
 */
public class AppIdentityFactory {

    public AppIdentity createAppIdentity(final String packageName) {
        AppIdentity appIdentity = new AppIdentity();
        appIdentity.setPackageName(packageName);
        return appIdentity;
    }
}
