/*
 * Guice module registered under the usage-history name that binds UsageHistoryCursorProvider to
 * AppStandbyUsageHelper as a singleton. Its version annotation sets only minor, unlike the other
 * modules of the same name.
 */
package net.quaritor.securecontentlibrary;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 28)
@ModuleName(value = "usage-history")
public class UsageHistoryApi28Module extends AbstractModule {

    @Override
    protected void configure() {
        bind(UsageHistoryCursorProvider.class).to(AppStandbyUsageHelper.class).in(Singleton.class);
    }
}
