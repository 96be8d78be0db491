/*
 * Guice module that adds DisableEnforceSpdFeature to the set of managed features and provides the
 * SPDControlPolicy that feature needs. The annotations limit the module to Samsung vendor devices
 * with the listed device model. The Context passed in is used only when configure() runs.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.restriction.SPDControlPolicy;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.featurecontrol.FeatureBindingKey;
import net.quaritor.mobicontrol.featurecontrol.ManagedFeature;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.SAMSUNG_MDM57)
@ComponentVersionAnnotation(patch = 27)
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName(value = "enforce-spd-feature")
public class EnforceSpdModule extends AbstractModule {
    /**
     * Needed to obtain the EnterpriseDeviceManager inside configure().
     */
    private final Context context;

    public EnforceSpdModule(final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // Contributes to the ManagedFeature set bound under the FeatureBindingKey annotation, so
        // other modules can add features to the same set. Guice resolves the feature's constructor
        // dependencies, including the SPDControlPolicy bound below.
        Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class)
                .addBinding().to(DisableEnforceSpdFeature.class);

        final EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
        // The policy is fetched once at configuration time and bound as a single instance, so
        // every injection receives that same object.
        bind(SPDControlPolicy.class).toInstance(edm.getSPDControlPolicy());
    }
}
