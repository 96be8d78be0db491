/*
 * Adds the USB media player feature to the Casio managed-feature set.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.UsbMediaPlayerFeature;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.mdm.Vendor;

@PlatformPermissionsRequired
@ComponentSpecAnnotation(requirements = Vendor.CASIO)
@ModuleName(value = "disable-usb-media-player")
public class DisableUsbMediaPlayerModule extends AbstractModule {
    @Override
    protected void configure() {
        // The set is keyed by ManagedFeature plus the FeatureBindingKey annotation, so
        // contributions from other modules using the same key merge into one set.
        final Multibinder<ManagedFeature> multibinder = Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class);

        // Left unscoped, so Guice builds a new instance whenever the set is provisioned.
        multibinder.addBinding().to(UsbMediaPlayerFeature.class);
    }
}
