package net.quaritor.mobicontrol.enterprise;

import android.content.Context;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.connector.BaseServiceConnector;
import net.quaritor.mobicontrol.proxy.ProxyPackageResolver;

abstract class EnterpriseSettingProvider<T> extends BaseServiceConnector<T> {

    EnterpriseSettingProvider(final Context context, final String intentAction) {
        super(context, intentAction, "net.quaritor.mobicontrol.enterprise");
    }

    @Override
    protected Optional<String> getEnterpriseValue() {
        return ProxyPackageResolver.findPackageName(getContext(), "enterprise");
    }

}
