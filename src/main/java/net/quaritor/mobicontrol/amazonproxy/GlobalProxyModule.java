/*
 * Guice module that wires global proxy handling for the AFW device models listed in its
 * annotation. It shares one ProxyConfigReader, serves a single AfwGlobalProxyProcessor wherever a
 * Payload marked @GlobalProxy is injected, and registers GlobalProxySettings under the
 * apply-command key GlobalProxy.
 */
package net.quaritor.mobicontrol.amazonproxy;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.certified.proxy.AfwGlobalProxyProcessor;
import net.quaritor.mobicontrol.afw.certified.proxy.GlobalProxy;
import net.quaritor.mobicontrol.afw.certified.proxy.GlobalProxySettings;
import net.quaritor.mobicontrol.afw.certified.proxy.ProxyConfigReader;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.payload.Payload;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(
        features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_PROFILE,
                DeviceModel.AFW_COPE_MANAGED_DEVICE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentSpecAnnotation(requirements = {Vendor.GOOGLE})
@ModuleName("global-proxy")
public class GlobalProxyModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(ProxyConfigReader.class).in(Singleton.class);

        // The @GlobalProxy qualifier keeps this Payload binding apart from other Payload bindings,
        // so only injection points carrying that annotation receive the processor.
        bind(Payload.class)
                .annotatedWith(GlobalProxy.class)
                .to(AfwGlobalProxyProcessor.class)
                .in(Singleton.class);

        // This key matches the text after "apply" in the command string that AfwReportingBindings
        // binds for GLOBAL_PROXY.
        getApplyCommandBinder().addBinding("GlobalProxy").to(GlobalProxySettings.class);
    }
}
