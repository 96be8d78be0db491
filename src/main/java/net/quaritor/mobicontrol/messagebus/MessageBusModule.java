package net.quaritor.mobicontrol.messagebus;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds the one {@link MessageBus} and registers with it every object the injector creates whose class is
 * {@link AutoRegistered} or carries {@link EventHandler} annotations.
 */
@ModuleName("message-bus")
@ModuleFlags(enabled = true)
public class MessageBusModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(MessageBus.class).in(com.google.inject.Singleton.class);
        final Provider<MessageBus> messageBus = getProvider(MessageBus.class);
        bindListener(Matchers.any(), new TypeListener() {
            @Override
            public <I> void hear(final TypeLiteral<I> type, final TypeEncounter<I> encounter) {
                final Class<? super I> rawType = type.getRawType();
                if (rawType.isAnnotationPresent(AutoRegistered.class) || MessageBus.hasHandlers(rawType)) {
                    encounter.register((com.google.inject.spi.InjectionListener<I>) injectee ->
                            messageBus.get().register(injectee));
                }
            }
        });
    }
}
