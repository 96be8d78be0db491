/*
 * Guice reporting module for the AFW device models in its annotation, except
 * AFW_COPE_MANAGED_PROFILE, which is handled by CopeProfileReportingBindings, a subclass of this
 * class. Each override calls the parent first, then adds entries for AFW-only payloads such as
 * global proxy, Chrome proxy, factory reset protection, system update policy and browser. It also
 * replaces the VPN status code.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Reporting bindings for AFW devices. Extends the bindings shared with non-AFW devices.
 *
 * @see ReportingBindings
 */

@ComponentModulesAnnotation(
        features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_DEVICE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentSpecAnnotation(requirements = {Vendor.GOOGLE})
@ModuleName("ds-reporting")
public class AfwReportingBindings extends ReportingBindings {

    @Override
    protected void bindApplyCommands(MapBinder<PayloadType, String> binder) {
        // Calling the parent first keeps the shared VPN and EXCHANGE commands in this map.
        super.bindApplyCommands(binder);
        binder.addBinding(PayloadType.CHROME_PROXY).toInstance("apply ChromeProxy");
        binder.addBinding(PayloadType.GLOBAL_PROXY).toInstance("apply GlobalProxy");
        binder.addBinding(PayloadType.FACTORY_RESET_PROTECTION).toInstance("apply FRP");
        binder.addBinding(PayloadType.SYSTEM_UPDATE_POLICY).toInstance("apply SystemUpdatePolicy");
        binder.addBinding(PayloadType.BROWSER).toInstance("apply Browser");
    }

    @Override
    protected void bindStatusCodes(MapBinder<PayloadType, Integer> binder) {
        // The parent's bindStatusCodes calls bindVpnStatusCode, which dispatches to the override
        // below, so VPN ends up with 445 rather than 411.
        super.bindStatusCodes(binder);
        // DEVICE_FEATURE_CONTROL gets a status code here but no apply command.
        binder.addBinding(PayloadType.DEVICE_FEATURE_CONTROL).toInstance(440);
        binder.addBinding(PayloadType.GLOBAL_PROXY).toInstance(442);
        binder.addBinding(PayloadType.CHROME_PROXY).toInstance(444);
        binder.addBinding(PayloadType.FACTORY_RESET_PROTECTION).toInstance(456);
        binder.addBinding(PayloadType.SYSTEM_UPDATE_POLICY).toInstance(437);
        binder.addBinding(PayloadType.BROWSER).toInstance(441);
    }

    // The parent's 411 binding is never called, so VPN gets exactly one entry.
    @Override
    protected void bindVpnStatusCode(MapBinder<PayloadType, Integer> binder) {
        // AFW VPN is reported with a different status code
        binder.addBinding(PayloadType.VPN).toInstance(445);
    }
}
