/*
 * Binds the message box manager as a singleton of MessageBoxManagerImpl, dialogs to
 * MessageBoxDialogFactory, and the dialog result listener registry. bindResultListeners is
 * protected, so a subclass module that replaces the manager binding can reuse it.
 */
package net.quaritor.mobicontrol.messagebox;

import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import net.quaritor.mobicontrol.di.dialog.DialogResultBinding;
import net.quaritor.mobicontrol.di.dialog.DialogResultListener;

import net.quaritor.mobicontrol.modalactivity.DialogFactory;
import net.quaritor.mobicontrol.modalactivity.MessageBoxDialogFactory;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.registry.ListenerRegistry;

/**
 * Guice module for binding MessageWindow classes.
 */
@ModuleName("message-box-manager")
@ModuleFlags(enabled = true)
public class MessageBoxModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(MessageBoxManager.class).to(MessageBoxManagerImpl.class).in(Singleton.class);
        bind(DialogFactory.class).to(MessageBoxDialogFactory.class);
        bindResultListeners();
    }

    /**
     * One registry of the listeners of dialogs shown later, under the typed and the raw key its
     * users ask for.
     */
    protected void bindResultListeners() {
        // Generic key for the registry, annotated with DialogResultBinding, so injection points
        // with the full type resolve here.
        final Key<ListenerRegistry<DialogResultListener>> key =
                Key.get(new TypeLiteral<ListenerRegistry<DialogResultListener>>() { }, DialogResultBinding.class);
        // toInstance gives one registry per module instance, shared by every injection of the key.
        bind(key).toInstance(new ListenerRegistry<DialogResultListener>());
        // Links the raw key to the typed one, so both resolve to the same instance rather than
        // creating a second registry.
        bind(ListenerRegistry.class).annotatedWith(DialogResultBinding.class).to(key);
    }
}
