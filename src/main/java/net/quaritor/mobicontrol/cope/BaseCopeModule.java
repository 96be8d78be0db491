/*
 * Base cope module, whose defaults are a profile manager that rejects affiliation and a plugin
 * handler that does nothing. Subclasses swap either default by overriding the two package-private
 * hooks and calling super.configure().
 */
package net.quaritor.mobicontrol.cope;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName(value = "cope")
@ModuleFlags(enabled = true)
public class BaseCopeModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bindProfileManager();
        bindPluginHandler();
    }

    /**
     * Package-private, so only same-package subclasses can override it, as the managed-device
     * module does.
     */
    void bindProfileManager() {
        bind(CopeProfileManager.class).to(UnsupportedCopeProfileManager.class);
    }

    /**
     * The no-op handler is the default. Only the COPE managed-profile module replaces it with a
     * forwarding handler.
     */
    void bindPluginHandler() {
        bind(CopePluginHandler.class).to(NoOpCopePluginHandler.class).in(Singleton.class);
    }
}
