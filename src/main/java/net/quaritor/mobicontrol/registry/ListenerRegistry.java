package net.quaritor.mobicontrol.registry;

import com.google.common.base.Optional;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners kept by id until the thing they wait for (a dialog shown later) comes up.
 *
 * @param <T> listener type
 */
public class ListenerRegistry<T> {
    private final Map<String, T> listeners = new ConcurrentHashMap<>();

    /**
     * Keeps the listener under the id, replacing one kept there before.
     */
    public void register(final String id, final T listener) {
        listeners.put(id, listener);
    }

    public boolean hasListener(final String id) {
        return listeners.containsKey(id);
    }

    public Optional<T> getListener(final String id) {
        return Optional.fromNullable(listeners.get(id));
    }
}
