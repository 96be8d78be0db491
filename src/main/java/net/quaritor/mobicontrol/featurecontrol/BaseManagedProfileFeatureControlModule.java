package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.admin.DeviceAdminUserRemovable;
import net.quaritor.mobicontrol.featurecontrol.certified.CrossProfileCallerIdFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CrossProfileSharingFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.DevicePolicyAdminRemovable;
import net.quaritor.mobicontrol.featurecontrol.certified.DevicePolicyCameraControl;
import net.quaritor.mobicontrol.featurecontrol.certified.DevicePolicyScreenCaptureControl;
import net.quaritor.mobicontrol.featurecontrol.certified.ManagedAppUninstallFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.OutgoingNfcFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.ThirdPartyInputMethodsFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.UnknownSourcesFeature2;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionCommand;
import net.quaritor.mobicontrol.featurecontrol.certified.VerifyAppsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.DisableCameraFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.RemoveAgentSingletonFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.ScreenCaptureFeature;
import net.quaritor.mobicontrol.featurecontrol.keyguard.FeatureKeys;
import net.quaritor.mobicontrol.featurecontrol.keyguard.KeyguardDisabledFlags;
import net.quaritor.mobicontrol.featurecontrol.keyguard.KeyguardFeature;

/**
 * Feature set of a work profile whose agent is the profile owner: the features that act on the
 * profile through the agent's own device policy admin (no device-owner agent to write through, as
 * on COPE devices), and the user-restriction script command.
 */
public abstract class BaseManagedProfileFeatureControlModule extends CommonFeatureControlModule {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        bind(new TypeLiteral<Set<String>>() {})
                .annotatedWith(FeatureKeys.class)
                .toInstance(createKeyguardFeatureSet());
        bind(KeyguardDisabledFlags.class).in(Singleton.class);

        featureSet.addBinding().to(KeyguardFeature.class).in(Singleton.class);
        featureSet.addBinding().to(CrossProfileSharingFeature.class).in(Singleton.class);
        featureSet.addBinding().to(CrossProfileCallerIdFeature.class).in(Singleton.class);
        featureSet.addBinding().to(ThirdPartyInputMethodsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(VerifyAppsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(OutgoingNfcFeature.class).in(Singleton.class);
        featureSet.addBinding().to(UnknownSourcesFeature2.class).in(Singleton.class);
        featureSet.addBinding().to(ManagedAppUninstallFeature.class).in(Singleton.class);
        bind(CameraControl.class).to(DevicePolicyCameraControl.class).in(Singleton.class);
        featureSet.addBinding().to(DisableCameraFeature.class).in(Singleton.class);
        bind(ScreenCaptureControl.class).to(DevicePolicyScreenCaptureControl.class).in(Singleton.class);
        featureSet.addBinding().to(ScreenCaptureFeature.class).in(Singleton.class);
        bind(DeviceAdminUserRemovable.class).to(DevicePolicyAdminRemovable.class).in(Singleton.class);
        featureSet.addBinding().to(RemoveAgentSingletonFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableWorkAccountCreationFeature.class).in(Singleton.class);

        getScriptCommandBinder().addBinding("__afw_user_restriction").to(UserRestrictionCommand.class);
    }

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
