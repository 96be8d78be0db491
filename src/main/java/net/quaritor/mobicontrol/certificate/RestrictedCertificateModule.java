/*
 * Certificate module whose only addition is the restricted-bindings hook. It binds
 * CertificateManagementRestriction to AfwCertificateRestrictionManager and adds
 * CertificateManagementFeature to the ManagedFeature set keyed by FeatureBindingKey, both as
 * singletons.
 */
package net.quaritor.mobicontrol.certificate;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.FeatureBindingKey;
import net.quaritor.mobicontrol.featurecontrol.ManagedFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.CertificateManagementFeature;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * For managed profile or managed device on Google with version major 24. Adds the restriction
 * manager binding, through the base module's hook, and the feature that imposes it.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_MANAGED_DEVICE})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ComponentVersionAnnotation(major = 24)
@ModuleName("cert-restriction")
public class RestrictedCertificateModule extends AbstractCertificateModule {
    @Override
    void configureRestrictedBindings() {
        bind(CertificateManagementRestriction.class).to(AfwCertificateRestrictionManager.class).in(Singleton.class);
        // Multibinder contributes to a shared set, so other modules can add ManagedFeature
        // bindings under the same FeatureBindingKey annotation without a duplicate-binding error.
        Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class)
                .addBinding().to(CertificateManagementFeature.class).in(Singleton.class);
    }
}
