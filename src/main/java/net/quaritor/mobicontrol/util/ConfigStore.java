package net.quaritor.mobicontrol.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Bundled configuration files, read from the app's assets.
 */
public class ConfigStore implements StreamResourceAccessor {

    private final Context context;

    @Inject
    public ConfigStore(final Context context) {
        this.context = context;
    }

    @Override
    public InputStream openStream(final String name) throws IOException {
        return context.getAssets().open(name);
    }
}
