/*
 * Enabled locale module that only binds LocaleManager to the stub, without singleton scope, and
 * registers no script commands or URI launchers.
 */
package net.quaritor.mobicontrol.locale;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;

@ModuleFlags(enabled = true)
@ModuleName("locale")
public class StubLocaleModule extends PendingActionAndUriModule {
    @Override
    protected void configure() {
        bind(LocaleManager.class).to(StubLocaleManager.class);
    }
}
