/*
 * Guice module that, under the Amazon vendor and feature annotations, binds the location tracker
 * to the Amazon provider rather than the platform LocationManager one.
 */
package net.quaritor.mobicontrol.location;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Amazon location module
 */
@ComponentModulesAnnotation(
        features = DeviceModel.AMAZON_MDM1
)
@ModuleName(value = "lbs-provider")
@ComponentSpecAnnotation(
        requirements = Vendor.AMAZON
)
public class AmazonLocationModule extends AbstractModule {
    
    @Override
    protected void configure() {
        bind(LocationTracker.class).to(AmazonLocationProvider.class);
        // Registers the same LBS message factory, message handler and GPS string filter as the
        // default module.
        DefaultLocationModule.bindLbsMessages(binder());
    }
}
