/*
 * Binds two activity classes as Class instances under the names "named-spash-activity" and
 * "named-main-activity". Code injecting a @Named Class with one of those exact strings gets
 * SplashActivity or MainActivity.
 */
package net.quaritor.mobicontrol;

import com.google.inject.name.Names;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.startup.SplashActivity;
import net.quaritor.mobicontrol.ui.MainActivity;

/**
 * Injector module binding the named activity classes of the agent.
 */
@ModuleFlags(enabled = true)
@ModuleName("named-constants")
public class NamedConstantsModule extends BinderHolderModule {

    @Override
    protected void configure() {

        // The key is the raw Class type, so the injection point must also be declared as a raw
        // Class with this name; a Class<?> point would be a different key.
        bind(Class.class).annotatedWith(Names.named("named-spash-activity"))
                .toInstance(SplashActivity.class);

        bind(Class.class).annotatedWith(Names.named("named-main-activity"))
                .toInstance(MainActivity.class);
    }
}
