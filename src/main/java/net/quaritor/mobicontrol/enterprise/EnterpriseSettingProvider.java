/*
 * Base for connectors that bind to the enterprise service by intent action under a fixed target
 * name. The service's package comes from the proxy resolver under the "enterprise" key.
 */
package net.quaritor.mobicontrol.enterprise;

import android.content.Context;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.remoteservice.BaseServiceConnector;
import net.quaritor.mobicontrol.proxy.ProxyPackageResolver;

abstract class EnterpriseSettingProvider<T> extends BaseServiceConnector<T> {

    EnterpriseSettingProvider(final Context context, final String intentAction) {
        super(context, intentAction, "net.quaritor.mobicontrol.enterprise");
    }

    @Override
    protected Optional<String> getServicePackage() {
        return ProxyPackageResolver.resolve(getContext(), "enterprise");
    }

}
