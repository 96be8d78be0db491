package net.quaritor.mobicontrol.strings;

import android.content.Context;
import android.content.res.Resources;

import com.google.inject.Inject;

/**
 * Reads the texts of {@link StringKey}s from the app's string resources.
 */
public class AndroidStringRetriever implements StringRetriever {

    private final Context context;

    @Inject
    public AndroidStringRetriever(final Context context) {
        this.context = context;
    }

    /** The id of the key's string resource; NotFoundException when the app has none. */
    public int getStringResourceId(final StringKey key) {
        final int id = context.getResources().getIdentifier(key.getResourceName(), "string", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("No string resource for " + key);
        }
        return id;
    }

    @Override
    public String getString(final StringKey key) {
        return context.getString(getStringResourceId(key));
    }

    @Override
    public String getString(final StringKey key, final Object... args) {
        return context.getString(getStringResourceId(key), args);
    }
}
