package net.quaritor.mobicontrol.core;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.inject.Inject;

import java.io.File;

/**
 * From Android 7.0 a file URI leaving the app throws, so files are shared through the agent's
 * FileProvider (authority: the package name + ".fileprovider").
 */
public class Generic70UriContentGeneratorProvider implements UriGeneratorProvider {

    static final String AUTHORITY_SUFFIX = ".fileprovider";

    private final Context context;

    @Inject
    public Generic70UriContentGeneratorProvider(final Context context) {
        this.context = context;
    }

    @Override
    public Uri getUri(final File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}
