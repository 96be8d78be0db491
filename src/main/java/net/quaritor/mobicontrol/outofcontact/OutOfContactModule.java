/*
 * Wires the out-of-contact feature into dependency injection: the settings interface, one shared
 * alarm manager, the startconnectiondetect apply command and the feature as the annotated Payload.
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.payload.Payload;

@ModuleFlags(enabled = true)
@ModuleName(value = "outofcontact_policy")
public class OutOfContactModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bindActionListener();

        bind(OutOfContactSettings.class).to(GenericOutOfContactSettingsStorage.class);
        // Singleton, so every user sees the same policy field that start and stop rely on.
        bind(OutOfContactAlarmManager2.class).to(OutOfContactAlarmManager.class).in(Singleton.class);

        getApplyCommandBinder()
                .addBinding("startconnectiondetect").to(StartConnectionDetectCommand.class).in(Singleton.class);
    }

    protected void bindActionListener() {
        bind(Payload.class).annotatedWith(OutOfContactBinding.class).to(OutOfContactFeature.class);
    }

}
