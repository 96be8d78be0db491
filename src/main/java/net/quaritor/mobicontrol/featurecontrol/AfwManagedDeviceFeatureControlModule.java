package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.certified.DevicePolicyCameraControl;
import net.quaritor.mobicontrol.featurecontrol.certified.LocationAccuracyFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.MassStorageFeature2;
import net.quaritor.mobicontrol.featurecontrol.certified.UsbDebuggingFeature2;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableCameraFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The features of an Android Enterprise managed device, imposed by the agent as device owner
 * through DevicePolicyManager.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("feature-control")
public class AfwManagedDeviceFeatureControlModule extends CommonFeatureControlModule {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        bind(CameraControl.class).to(DevicePolicyCameraControl.class).in(Singleton.class);
        featureSet.addBinding().to(DisableCameraFeature.class).in(Singleton.class);
        featureSet.addBinding().to(UsbDebuggingFeature2.class).in(Singleton.class);
        featureSet.addBinding().to(MassStorageFeature2.class).in(Singleton.class);
        featureSet.addBinding().to(LocationAccuracyFeature.class).in(Singleton.class);
    }
}
