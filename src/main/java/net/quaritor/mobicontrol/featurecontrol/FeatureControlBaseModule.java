/*
 * Fills the managed-feature set for the API 26 COPE managed profile. bindFeatures also binds the
 * keyguard key set and flags, and maps the admin-removable type. It adds singleton features and
 * registers a script command. Two protected hooks run near the end, so subclasses add or replace
 * features by overriding them. FeatureControlAndroid28Module first calls this bindFeatures and
 * then adds its own features.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;
import net.quaritor.mobicontrol.featurecontrol.certified.DevicePolicyAdminRemovable;
import net.quaritor.mobicontrol.featurecontrol.certified.LocationSharingFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.MassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.RoamingDataFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.UsbDebuggingFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.PersonalUnknownSourcesFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.StayAwakeFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CrossProfileCallerIdFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.OutgoingNfcFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.MultiUserFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.StatusBarFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.ThirdPartyInputMethodsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.UsbFileTransferFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.SmsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.WifiFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CrossProfileSharingFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.FactoryResetFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.VerifyAppsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.SdCardFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.DeveloperOptionsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionCommand;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.AlwaysRemovableAgentFeature;
import net.quaritor.mobicontrol.featurecontrol.keyguard.FeatureKeys;
import net.quaritor.mobicontrol.featurecontrol.keyguard.KeyguardDisabledFlags;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Managed profile binding.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE )
@ComponentVersionAnnotation( minor = 26 )
@ComponentSpecAnnotation( requirements = Vendor.GOOGLE )
@ModuleName(value = "feature-control")
public class FeatureControlBaseModule extends CommonFeatureControlModule {

	/**
	 * Order matters only for the hooks: they run after the fixed features, so an override can rely
	 * on those features already being bound.
	 */
	@Override
	protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
		// A TypeLiteral is needed because Set<String> has no class literal; the set is built once
		// here and reaches KeyguardFeature through its @FeatureKeys parameter.
		bind(new TypeLiteral<Set<String>>() {})
				.annotatedWith(FeatureKeys.class)
				.toInstance(createKeyguardFeatureSet());
		// Scoped as a singleton so every injection of KeyguardDisabledFlags in this injector
		// shares one object.
		bind(KeyguardDisabledFlags.class).in(Singleton.class);

		// Each element is a singleton, so every provisioning of the set reuses the same feature
		// objects and their state.
		featureSet.addBinding().to(StayAwakeFeature.class).in(Singleton.class);
		featureSet.addBinding().to(PersonalUnknownSourcesFeature.class).in(Singleton.class);


		featureSet.addBinding().to(MultiUserFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CrossProfileSharingFeature.class).in(Singleton.class);
		featureSet.addBinding().to(VerifyAppsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(WifiFeature.class).in(Singleton.class);
		featureSet.addBinding().to(SdCardFeature.class).in(Singleton.class);
		featureSet.addBinding().to(UsbDebuggingFeature.class).in(Singleton.class);
		featureSet.addBinding().to(RoamingDataFeature.class).in(Singleton.class);
		featureSet.addBinding().to(MassStorageFeature.class).in(Singleton.class);



		featureSet.addBinding().to(StatusBarFeature.class).in(Singleton.class);
		featureSet.addBinding().to(ThirdPartyInputMethodsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DeveloperOptionsFeature.class).in(Singleton.class);
		// Resolves to this package's KeyguardFeature subclass, which routes flag reads and writes
		// through the policy wrapper.
		featureSet.addBinding().to(KeyguardFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableCreateWindowsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableBluetoothManagementFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableNetworkResetFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableTetheringFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableVpnFeature.class).in(Singleton.class);
		featureSet.addBinding().to(OutgoingNfcFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableWifiFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableSafeBootFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableSmsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(SmsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableOutgoingCallsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CrossProfileCallerIdFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableMassStorageFeature.class).in(Singleton.class);
		featureSet.addBinding().to(UsbFileTransferFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableFactoryResetFeature.class).in(Singleton.class);
		featureSet.addBinding().to(FactoryResetFeature.class).in(Singleton.class);

		featureSet.addBinding().to(PolicyStateFeature.class).in(Singleton.class);

		featureSet.addBinding().to(DisablePersonalAccountCreationFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableWorkAccountCreationFeature.class).in(Singleton.class);
		// A plain binding rather than a set element: anything asking for DeviceAdminUserRemovable
		// gets the one DevicePolicyAdminRemovable.
		bind(DeviceAdminUserRemovable.class).to(DevicePolicyAdminRemovable.class).in(Singleton.class);
		featureSet.addBinding().to(AlwaysRemovableAgentFeature.class).in(Singleton.class);

		// FeatureControlAndroid28Module replaces the location feature; its override does not call
		// super, so the default below is dropped.
		bindExtraFeatures(featureSet);
		bindAdditionalFeatures(featureSet);

		// Registers UserRestrictionCommand under the script command name __afw_user_restriction in
		// the binder the parent module provides.
		getScriptCommandBinder().addBinding("__afw_user_restriction").to(UserRestrictionCommand.class);
	}

	/**
	 * The default adds only LocationSharingFeature; an override that skips super drops it.
	 */
	protected void bindAdditionalFeatures(Multibinder<ManagedFeature> featureSet) {
		featureSet.addBinding().to(LocationSharingFeature.class).in(Singleton.class);
	}

	/**
	 * No extra feature: the API 29 one (Api29ExtraFeature) is not in this code base.
	 */
	protected void bindExtraFeatures(Multibinder<ManagedFeature> featureSet){
	}

	/**
	 * Returns six keyguard setting names in a HashSet, so iteration order is not the insertion
	 * order.
	 */
	private Set<String> createKeyguardFeatureSet() {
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
