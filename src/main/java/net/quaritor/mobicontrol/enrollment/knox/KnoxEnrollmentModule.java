/*
 * Registers the KME enrollment manager, storage and processor in singleton scope, so each of the
 * three is built once per injector and every consumer shares that instance. The class annotations
 * list the Samsung Knox device models and the vendor this module is tied to.
 */
package net.quaritor.mobicontrol.enrollment.knox;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.kme.KmeEnrollmentManager;
import net.quaritor.mobicontrol.kme.KmeEnrollmentProcessor;
import net.quaritor.mobicontrol.kme.KmeEnrollmentStorage;

@ModuleName("knox-enrollment")
@ComponentModulesAnnotation(features = {DeviceModel.SAMSUNG_KNOX24, DeviceModel.SAMSUNG_KNOX30, DeviceModel.SAMSUNG_KNOX32,
        DeviceModel.SAMSUNG_KNOX321, DeviceModel.SAMSUNG_KNOX33})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
public class KnoxEnrollmentModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(KmeEnrollmentManager.class).in(Singleton.class);
        bind(KmeEnrollmentStorage.class).in(Singleton.class);
        bind(KmeEnrollmentProcessor.class).in(Singleton.class);
    }
}
