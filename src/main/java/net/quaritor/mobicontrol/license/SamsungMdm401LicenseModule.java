/*
 * Guice module for devices with the SAMSUNG_MDM401 feature and Samsung vendor. It keeps the base
 * licence bindings, adds Knox manager instances obtained for the stored context, and swaps the
 * state processor binding to the SAMSUNG_MDM401 subclass.
 */
package net.quaritor.mobicontrol.license;

import android.content.Context;

import com.google.inject.Singleton;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.EnterpriseLicenseManager;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.SAMSUNG_MDM401)
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName(value = "license")
public class SamsungMdm401LicenseModule extends SamsungLicenseModule {

    private final Context context;

    public SamsungMdm401LicenseModule(final Context context) {
        this.context = context;
    }

    /**
     * "samsung-core" (ELM only) is not loaded on this path, so the Knox managers the licence classes
     * use are bound here, the same per-context instances "samsung-core" binds.
     */
    @Override
    protected void configure() {
        // The base bindings come first; the added bindings cover types the base module does not
        // bind.
        super.configure();
        bind(EnterpriseDeviceManager.class).toInstance(EnterpriseDeviceManager.getInstance(context));
        bind(EnterpriseLicenseManager.class).toInstance(EnterpriseLicenseManager.getInstance(context));
    }

    @Override
    protected void bindSamsungLicenseStateProcessor() {
        // Singleton scope keeps one processor, and so one bus handler, for every injection of the
        // base type.
        bind(SamsungLicenseStateProcessor.class).to(SamsungMdm401LicenseStateProcessor.class).in(Singleton.class);
    }
}
