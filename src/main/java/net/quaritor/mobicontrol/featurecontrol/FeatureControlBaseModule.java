package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.featurecontrol.certified.LocationSharingFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedAccountFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedCallFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedConnectivityFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedDisplayFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedInputFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedMediaFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedMessagingFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedNetworkFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedProfileFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedResetFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedSecurityFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedSystemFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertifiedWindowFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionCommand;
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
	 * Binds the keyguard inputs, the feature set and the user-restriction script command.
	 * Subclasses change the set through bindExtraFeatures and bindAdditionalFeatures, which run
	 * after the fixed features.
	 */
	@Override
	protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
		// KeyguardFeature receives this @FeatureKeys set; the same instance is injected
		// everywhere.
		bind(new TypeLiteral<Set<String>>() {})
				.annotatedWith(FeatureKeys.class)
				.toInstance(createKeyguardFeatureSet());
		// A single KeyguardDisabledFlags instance is shared, including the one passed to
		// KeyguardFeature.
		bind(KeyguardDisabledFlags.class).in(Singleton.class);

		featureSet.addBinding().to(CopeDeviceFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CopeProfileFeature.class).in(Singleton.class);


		featureSet.addBinding().to(CertifiedDeviceFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedProfileFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedSecurityFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedNetworkFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedStorageFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedAccountFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CopeSecurityFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CopeNetworkFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CopeStorageFeature.class).in(Singleton.class);



		featureSet.addBinding().to(CertifiedDisplayFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedInputFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedSystemFeature.class).in(Singleton.class);
		// Depends on the two bindings at the top of this method.
		featureSet.addBinding().to(KeyguardFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableCreateWindowsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedWindowFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableBluetoothManagementFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableNetworkResetFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableTetheringFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableVpnFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedConnectivityFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableWifiFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableSafeBootFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableSmsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedMessagingFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableOutgoingCallsFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedCallFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableMassStorageFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedMediaFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableFactoryResetFeature.class).in(Singleton.class);
		featureSet.addBinding().to(CertifiedResetFeature.class).in(Singleton.class);

		featureSet.addBinding().to(PolicyStateFeature.class).in(Singleton.class);

		featureSet.addBinding().to(DisablePersonalAccountCreationFeature.class).in(Singleton.class);
		featureSet.addBinding().to(DisableWorkAccountCreationFeature.class).in(Singleton.class);

		// FeatureControlAndroid28Module replaces the location feature and the API 29 modules
		// replace ExtraFeature; those overrides do not call super, so the defaults below are
		// dropped.
		bindExtraFeatures(featureSet);
		bindAdditionalFeatures(featureSet);

		// Scripts reach user restrictions through the "__afw_user_restriction" command name.
		getScriptCommandBinder().addBinding("__afw_user_restriction").to(UserRestrictionCommand.class);
	}

	/**
	 * Default location feature; FeatureControlAndroid28Module binds LocationModeFeature instead.
	 */
	protected void bindAdditionalFeatures(Multibinder<ManagedFeature> featureSet) {
		featureSet.addBinding().to(LocationSharingFeature.class).in(Singleton.class);
	}

	/**
	 * Default extra feature; CopeFeatureControlModule binds Api29ExtraFeature instead.
	 */
	protected void bindExtraFeatures(Multibinder<ManagedFeature> featureSet){
		featureSet.addBinding().to(ExtraFeature.class).in(Singleton.class);
	}

	/**
	 * Setting names handled by the keyguard feature; a HashSet gives no iteration order, and
	 * adding a name twice keeps one entry.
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
