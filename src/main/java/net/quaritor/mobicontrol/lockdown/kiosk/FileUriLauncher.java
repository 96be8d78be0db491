package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.google.inject.Inject;

import java.io.File;
import java.util.Locale;

import net.quaritor.mobicontrol.core.UriGeneratorProvider;
import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * {@code file://path}: opens the file in the app that views its type.
 */
public class FileUriLauncher extends ActivityUriLauncher {
    private final UriGeneratorProvider uriGenerator;

    @Inject
    public FileUriLauncher(final Context context, final NavigationHandler navigationHandler,
                           final UriGeneratorProvider uriGenerator) {
        super(context, navigationHandler);
        this.uriGenerator = uriGenerator;
    }

    @Override
    protected Intent createIntent(final KioskUri uri) {
        final File file = new File(uri.getTarget());
        final String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.ENGLISH);
        final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriGenerator.getUri(file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
