package net.quaritor.mobicontrol.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * {@link AssetSource} over the app's AssetManager.
 */
public class AssetsManager implements AssetSource {

    private final Context context;

    @Inject
    public AssetsManager(final Context context) {
        this.context = context;
    }

    @Override
    public InputStream open(final String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}
