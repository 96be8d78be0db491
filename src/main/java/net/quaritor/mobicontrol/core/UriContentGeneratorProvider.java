package net.quaritor.mobicontrol.core;

import android.net.Uri;

import java.io.File;

/**
 * Before Android 7.0 other apps may open a plain file URI.
 */
public class UriContentGeneratorProvider implements UriGeneratorProvider {

    @Override
    public Uri getUri(final File file) {
        return Uri.fromFile(file);
    }
}
