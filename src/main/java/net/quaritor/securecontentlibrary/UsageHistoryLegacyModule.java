package net.quaritor.securecontentlibrary;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds the usage history provider to UsageHistoryHelper as a singleton. This key is also bound by
 * the other usage-history modules, so only one of them may be installed.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 21, patch = 24)
@ModuleName(value = "usage-history")
public class UsageHistoryLegacyModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(UsageHistoryCursorProvider.class).to(UsageHistoryHelper.class).in(Singleton.class);
    }
}
