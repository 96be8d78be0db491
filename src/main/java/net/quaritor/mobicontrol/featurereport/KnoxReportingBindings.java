/*
 * Reporting module for the SAMSUNG_ELM device model. Each override lets ReportingBindings bind the
 * shared entries first, then adds Knox payload commands and status codes. bindVpnStatusCode is not
 * overridden, so VPN keeps the parent's code 411.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(features = {DeviceModel.SAMSUNG_ELM})
@ComponentSpecAnnotation(requirements = {Vendor.SAMSUNG})
@ModuleName("ds-reporting")
public class KnoxReportingBindings extends ReportingBindings {
    @Override
    protected void bindApplyCommands(MapBinder<PayloadType, String> binder) {
        super.bindApplyCommands(binder);
        // This command has no "apply " prefix, unlike the other strings bound here and in
        // ReportingBindings.
        binder.addBinding(PayloadType.KNOX_CONTAINER).toInstance("knox_createcontainer");
        binder.addBinding(PayloadType.KNOX_CONTAINER_PASSWORD).toInstance("apply ContainerPassword");
        binder.addBinding(PayloadType.KNOX_VPN_LINK).toInstance("apply VpnLink");
        binder.addBinding(PayloadType.KNOX_SSO).toInstance("apply KnoxSSO");
        binder.addBinding(PayloadType.KNOX_CONTAINER_SPLIT_BILLING).toInstance("apply KnoxSplitBilling");
    }

    @Override
    protected void bindStatusCodes(MapBinder<PayloadType, Integer> binder) {
        super.bindStatusCodes(binder);
        // Here DEVICE_FEATURE_CONTROL gets 403, where AfwReportingBindings uses 440.
        binder.addBinding(PayloadType.DEVICE_FEATURE_CONTROL).toInstance(403);
        binder.addBinding(PayloadType.KNOX_CONTAINER).toInstance(423);
        binder.addBinding(PayloadType.KNOX_CONTAINER_PASSWORD).toInstance(424);
        // KNOX_CONTAINER_BROWSER, INTEGRITY_SERVICE, AUDIT_LOG and KNOX_CONTAINER_FEATURE_CONTROL
        // get a status code but no apply command in this module.
        binder.addBinding(PayloadType.KNOX_CONTAINER_BROWSER).toInstance(425);
        binder.addBinding(PayloadType.KNOX_VPN_LINK).toInstance(426);
        binder.addBinding(PayloadType.INTEGRITY_SERVICE).toInstance(427);
        binder.addBinding(PayloadType.AUDIT_LOG).toInstance(428);
        binder.addBinding(PayloadType.KNOX_CONTAINER_FEATURE_CONTROL).toInstance(429);
        binder.addBinding(PayloadType.KNOX_SSO).toInstance(430);
        binder.addBinding(PayloadType.KNOX_CONTAINER_SPLIT_BILLING).toInstance(820);
    }
}
