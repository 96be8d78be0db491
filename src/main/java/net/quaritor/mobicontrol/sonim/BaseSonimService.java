/*
 * Base for connectors to the proxy service. The constructor passes the implementation name and the
 * fixed service package to BaseServiceConnector, and registers the proxy's start action with
 * ServiceLog under the proxy name. getServicePackage asks ProxyPackageResolver for the package
 * each time it is called.
 */
package net.quaritor.mobicontrol.sonim;

import android.content.Context;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.proxy.ProxyPackageResolver;
import net.quaritor.mobicontrol.service.ServiceLog;
import net.quaritor.mobicontrol.remoteservice.BaseServiceConnector;

abstract class BaseSonimService<T> extends BaseServiceConnector<T> {

    private static final String SERVICE_NAME = "mdmproxy.sonim";
    private static final String SERVICE_PACKAGE = "net.quaritor.mobicontrol.mdmproxy.sonim";

    BaseSonimService(final Context context, final String implementationName) {
        super(context, implementationName, SERVICE_PACKAGE);
        ServiceLog.registerServiceAction(SERVICE_NAME, "net.quaritor.mobicontrol.mdmproxy.sonim.START_SERVICE");
    }

    @Override
    protected Optional<String> getServicePackage() {
        return ProxyPackageResolver.resolve(getContext(), SERVICE_NAME);
    }
}
