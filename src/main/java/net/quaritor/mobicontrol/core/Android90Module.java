/*
 * Reuses every binding of Android50Module and changes only the PackageManagerHelper
 * implementation, swapping in Android90PackageManagerHelper through the overridden binding hook.
 */
package net.quaritor.mobicontrol.core;

import android.content.Context;

import net.quaritor.mobicontrol.appcontrol.Android90PackageManagerHelper;
import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 28)
@ModuleName(value = "android")
public class Android90Module extends Android50Module {

    public Android90Module(Context context) {
        super(context);
    }

    /**
     * Binding inside this hook replaces whatever the inherited hook would bind for
     * PackageManagerHelper, so the key is bound once.
     */
    @Override
    protected void bindAndroidPackageManagerHelper() {
        bind(PackageManagerHelper.class).to(Android90PackageManagerHelper.class);
    }
}
