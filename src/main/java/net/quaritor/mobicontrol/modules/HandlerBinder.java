package net.quaritor.mobicontrol.modules;

import com.google.inject.binder.LinkedBindingBuilder;
import com.google.inject.binder.ScopedBindingBuilder;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.handler.ObjectHandler;

/**
 *  Gives an explicit API to register handlers by the class they handle.
 */
public class HandlerBinder {

    private final MapBinder<Class<?>, ObjectHandler<?>> handlers;

    public HandlerBinder(MapBinder<Class<?>, ObjectHandler<?>> handlers) {
        this.handlers = handlers;
    }

    /**
     * Keys the map binding by the handled class. The handler type T is tied to V, so a handler for
     * another type does not compile.
     */
    public <V, T extends ObjectHandler<V>>  HandlerBindingBuilder<V, T> bindHandler(Class<V> clazz) {
        LinkedBindingBuilder<ObjectHandler<?>> linkedBinder = handlers.addBinding(clazz);
        // Unchecked cast from the map binder's value type to T. It narrows only the builder's
        // type, not the binding.
        return new HandlerBindingBuilder<>((LinkedBindingBuilder<T>) linkedBinder);
    }
/**
 * Restricted binding builder for a single handler.
 *
 * @param <V> handled type
 * @param <T> handler type
 */
    public static final class HandlerBindingBuilder<V, T extends ObjectHandler<V>> {
        private final LinkedBindingBuilder<T> linkedBuilder;

        /**
         * Private, so instances only come from bindHandler.
         */
        private HandlerBindingBuilder(LinkedBindingBuilder<T> linkedBinder) {
            this.linkedBuilder = linkedBinder;
        }

        /**
         * Returns the scoped builder so the caller can still choose a scope.
         */
        public ScopedBindingBuilder bindTo(Class<? extends T> clazz) {
            return linkedBuilder.to(clazz);
        }

        public void toInstance(T handler) {
            linkedBuilder.toInstance(handler);
        }
    }
}
