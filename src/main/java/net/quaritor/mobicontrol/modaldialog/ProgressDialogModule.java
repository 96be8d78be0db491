/*
 * Registers ProgressDialogManager as a singleton under the enabled "ui-dialog" module, so every
 * injection point gets the same instance.
 */
package net.quaritor.mobicontrol.modaldialog;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("ui-dialog")
@ModuleFlags(enabled = true)
public class ProgressDialogModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ProgressDialogManager.class).in(Singleton.class);
    }
}
