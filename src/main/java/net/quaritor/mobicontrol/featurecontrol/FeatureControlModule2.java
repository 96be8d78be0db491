/*
 * Feature-control module for the COPE managed device model, at version minor 26 and with the
 * Google vendor requirement. After the base module's configuration, it opens a
 * FeatureBindingKey-annotated set of ManagedFeature and adds the roaming data feature to it.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.featurecontrol.certified.RoamingDataRemoteFeature;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("feature-control")
public class FeatureControlModule2 extends BaseFeatureControlModule {

    @Override
    protected void configure() {
        super.configure();
        // Multibinder contributions from any module under the same type and annotation merge into
        // one set, which FeatureSetProvider receives.
        bindFeatureHandlers(Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class));
    }

    /**
     * Protected and non-final, so a subclass can override it to contribute other features; each
     * binding added here is a singleton.
     */
    protected void bindFeatureHandlers(Multibinder<ManagedFeature> handlers) {
        handlers.addBinding()
                .to(RoamingDataRemoteFeature.class)
                .in(Singleton.class);
    }
}
