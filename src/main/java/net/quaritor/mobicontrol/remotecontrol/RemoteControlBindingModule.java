package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Singleton;

import net.quaritor.drawing.DisabledTouchEventInjector;
import net.quaritor.drawing.TouchEventInjector;
import net.quaritor.mobicontrol.modules.BinderHolderModule;

/**
 * Remote-control input shared by the input modules: remote input events go to the input
 * simulator, which the key and mouse script commands drive too. Subclasses bind the injector.
 */
public abstract class RemoteControlBindingModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(InputEventListener.class).to(AndroidInputSimulator.class).in(Singleton.class);
        bind(TouchEventInjector.class).to(DisabledTouchEventInjector.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(MouseEventCommand.MOUSE_EVENT_NAME).to(MouseEventCommand.class);
        getScriptCommandBinder().addBinding(PostKeyCommand.POST_KEY_NAME).to(PostKeyCommand.class);
        getScriptCommandBinder().addBinding(SendKeyCommand.NAME).to(SendKeyCommand.class);
        getScriptCommandBinder().addBinding(SendShiftedKeyCommand.NAME).to(SendShiftedKeyCommand.class);
        getScriptCommandBinder().addBinding(SendCtrlEdCommand.NAME).to(SendCtrlEdCommand.class);
        getScriptCommandBinder().addBinding(SendCtrlAltDelCommand.NAME).to(SendCtrlAltDelCommand.class);
    }
}
