package net.quaritor.mobicontrol.agent.backup;

import android.os.Parcelable;

import com.google.inject.Inject;

import java.util.Map;

/**
 * Finds the {@link ParcelableHandler} bound for a Parcelable type.
 */
public class ParcelableRegistry {

    private final Map<Class<? extends Parcelable>, ParcelableHandler> handlers;

    @Inject
    public ParcelableRegistry(final Map<Class<? extends Parcelable>, ParcelableHandler> handlers) {
        this.handlers = handlers;
    }

    public BackupStorage create(final Class<? extends Parcelable> type) {
        return handlerFor(type).createEmpty();
    }

    public BackupStorage deserialize(final Class<? extends Parcelable> type, final Parcelable parcelable) {
        return handlerFor(type).createFrom(parcelable);
    }

    private ParcelableHandler handlerFor(final Class<? extends Parcelable> type) {
        final ParcelableHandler handler = handlers.get(type);
        if (handler == null) {
            throw new IllegalArgumentException("No handler for " + type.getName());
        }
        return handler;
    }
}
