package net.quaritor.mobicontrol.vpn;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.vpn.settings.VpnClientSettingsReader;
import net.quaritor.mobicontrol.vpn.settings.VpnProtocolSettingsReader;

/**
 * Base of the VPN modules: opens the binders VPN profile managers and payload readers are added
 * to (profile managers by client and protocol, readers by code), and binds "apply vpn", which hands
 * the server's VPN payload to them.
 */
public abstract class BaseVpnModule extends BinderHolderModule {

    @Override
    protected void configure() {
        setVpnPolicyManagerBinder(MapBinder.newMapBinder(binder(), VpnClientType.class, VpnProfileManager.class));
        setVpnClientSettingsReaderBinder(MapBinder.newMapBinder(binder(), String.class, VpnClientSettingsReader.class));
        setVpnProtocolSettingsReaderBinder(MapBinder.newMapBinder(binder(), String.class, VpnProtocolSettingsReader.class));
        getApplyCommandBinder().addBinding(VpnApplyCommand.NAME).to(VpnApplyCommand.class);
    }
}
