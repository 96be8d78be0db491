package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;
import net.quaritor.mobicontrol.featurecontrol.certified.BluetoothStateFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.DeveloperOptionsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.DevicePolicyAdminRemovable;
import net.quaritor.mobicontrol.featurecontrol.certified.DevicePolicyScreenCaptureControl;
import net.quaritor.mobicontrol.featurecontrol.certified.DisableMicrophoneFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.FactoryResetFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.MultiUserFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.OutgoingNfcFeature2;
import net.quaritor.mobicontrol.featurecontrol.certified.RoamingDataFeature2;
import net.quaritor.mobicontrol.featurecontrol.certified.SafeBootFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.SdCardFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.SmsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.StatusBarFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.StayAwakeWhileCharging;
import net.quaritor.mobicontrol.featurecontrol.certified.ThirdPartyInputMethodsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.UnknownSourcesFeature2;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionCommand;
import net.quaritor.mobicontrol.featurecontrol.certified.VerifyAppsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.WifiFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.BtDesktopConnectivityFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.BtDiscoverableFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.BtPairingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.DeviceAdminRemoveAgentFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.ScreenCaptureFeature;
import net.quaritor.mobicontrol.featurecontrol.keyguard.FeatureKeys;
import net.quaritor.mobicontrol.featurecontrol.keyguard.KeyguardDisabledFlags;
import net.quaritor.mobicontrol.featurecontrol.keyguard.KeyguardFeature;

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

        featureSet.addBinding().to(SdCardFeature.class).in(Singleton.class);
        featureSet.addBinding().to(SmsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(FactoryResetFeature.class).in(Singleton.class);
        featureSet.addBinding().to(SafeBootFeature.class).in(Singleton.class);
        featureSet.addBinding().to(MultiUserFeature.class).in(Singleton.class);
        featureSet.addBinding().to(OutgoingNfcFeature2.class).in(Singleton.class);
        featureSet.addBinding().to(VerifyAppsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableMicrophoneFeature.class).in(Singleton.class);
        featureSet.addBinding().to(UnknownSourcesFeature2.class).in(Singleton.class);
        featureSet.addBinding().to(StatusBarFeature.class).in(Singleton.class);
        featureSet.addBinding().to(ThirdPartyInputMethodsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DeveloperOptionsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(StayAwakeWhileCharging.class).in(Singleton.class);
        featureSet.addBinding().to(RoamingDataFeature2.class).in(Singleton.class);
        featureSet.addBinding().to(WifiFeature.class).in(Singleton.class);
        featureSet.addBinding().to(BluetoothStateFeature.class).in(Singleton.class);
        featureSet.addBinding().to(BtPairingFeature.class).in(Singleton.class);
        featureSet.addBinding().to(BtDesktopConnectivityFeature.class).in(Singleton.class);
        featureSet.addBinding().to(BtDiscoverableFeature.class).in(Singleton.class);

        bind(ScreenCaptureControl.class).to(DevicePolicyScreenCaptureControl.class).in(Singleton.class);
        featureSet.addBinding().to(ScreenCaptureFeature.class).in(Singleton.class);
        bind(DeviceAdminUserRemovable.class).to(DevicePolicyAdminRemovable.class).in(Singleton.class);
        featureSet.addBinding().to(DeviceAdminRemoveAgentFeature.class).in(Singleton.class);

        bind(new TypeLiteral<Set<String>>() {})
                .annotatedWith(FeatureKeys.class)
                .toInstance(createKeyguardFeatureSet());
        bind(KeyguardDisabledFlags.class).in(Singleton.class);
        featureSet.addBinding().to(KeyguardFeature.class).in(Singleton.class);

        getScriptCommandBinder().addBinding(UserRestrictionCommand.RESTRICTION_KEY_PREFIX).to(UserRestrictionCommand.class);
    }

    private static Set<String> createKeyguardFeatureSet() {
        final Set<String> keySet = new HashSet<>();
        keySet.add("DisableKeyguardCamera");
        keySet.add("DisableKeyguardFeaturesAll");
        keySet.add("DisableFingerprintAuthentication");
        keySet.add("DisableKeyguardSecureNotifications");
        keySet.add("DisableKeyguardTrustAgents");
        keySet.add("DisableKeyguardUnredactedNotifications");
        return keySet;
    }
}
