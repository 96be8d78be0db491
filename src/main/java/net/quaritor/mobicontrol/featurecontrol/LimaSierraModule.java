package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.BtDataTransferFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.BiometricFingerprintAuthFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.BlockOsUpgradeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableNonTrustedAppInstallationFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.MockLocationsToggleFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.DisableKiesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.DisableSdCardKnoxFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.DisableUsbDebuggingKnoxFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableAirCommandFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableAirViewFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableAndroidBeamFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableBackgroundProcessLimitFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableClipboardSharingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableEdgeScreenFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableFirmwareRecoveryFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableGoogleCrashReportFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableLockScreenMultiWidgetsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableLockScreenShortcutsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableOutgoingSmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisablePowerOffFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableSBeamFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableSmsWithLaterDeliveryFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.IncomingMmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.IncomingSmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.MmsWithLaterDeliveryFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.MobileDataLimitFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.OutgoingMmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.SdCardWritingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.WallpaperChangeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.AirplaneModeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.ClipboardFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.HomeKeyFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.KnoxMockLocationsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.MockLocationsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.UsbHostStorageFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentProfilesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The Knox features of a Samsung device: restrictions imposed through the Knox policies that
 * the "samsung-core" module binds on the same devices (SAMSUNG_ELM). Airplane mode and mock
 * locations go through the Knox restriction policy.
 */
@ComponentProfilesAnnotation(profiles = DeviceModel.SAMSUNG_ELM)
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("featurecontrol-lima-sierra")
public class LimaSierraModule extends FeatureModuleBase {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        bind(AirplaneModeControl.class).to(net.quaritor.mobicontrol.featurecontrol.feature.restriction.AirplaneModeFeature.class);
        bind(MockLocationControl.class).to(KnoxMockLocationsFeature.class);
        featureSet.addBinding().to(BtDataTransferFeature.class).in(Singleton.class);
        featureSet.addBinding().to(HomeKeyFeature.class).in(Singleton.class);
        featureSet.addBinding().to(ClipboardFeature.class).in(Singleton.class);
        featureSet.addBinding().to(AirplaneModeFeature.class).in(Singleton.class);
        featureSet.addBinding().to(MockLocationsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableClipboardSharingFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableLockScreenShortcutsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableLockScreenMultiWidgetsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableEdgeScreenFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableAirViewFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableAirCommandFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableSBeamFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableAndroidBeamFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisablePowerOffFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableFirmwareRecoveryFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableGoogleCrashReportFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableBackgroundProcessLimitFeature.class).in(Singleton.class);
        featureSet.addBinding().to(MobileDataLimitFeature.class).in(Singleton.class);
        featureSet.addBinding().to(WallpaperChangeFeature.class).in(Singleton.class);
        featureSet.addBinding().to(SdCardWritingFeature.class).in(Singleton.class);
        featureSet.addBinding().to(IncomingSmsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableOutgoingSmsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableSmsWithLaterDeliveryFeature.class).in(Singleton.class);
        featureSet.addBinding().to(IncomingMmsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(OutgoingMmsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(MmsWithLaterDeliveryFeature.class).in(Singleton.class);
        featureSet.addBinding().to(UsbHostStorageFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableSdCardKnoxFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableKiesFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableUsbDebuggingKnoxFeature.class).in(Singleton.class);
        featureSet.addBinding().to(BlockOsUpgradeFeature.class).in(Singleton.class);
        featureSet.addBinding().to(BiometricFingerprintAuthFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableNonTrustedAppInstallationFeature.class).in(Singleton.class);
        featureSet.addBinding().to(MockLocationsToggleFeature.class).in(Singleton.class);
    }
}
