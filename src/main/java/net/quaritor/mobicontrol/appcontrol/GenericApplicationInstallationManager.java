package net.quaritor.mobicontrol.appcontrol;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import java.io.File;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.ExecutorQualifier;
import net.quaritor.mobicontrol.core.UriGeneratorProvider;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.PackageInfoRetriever;

/**
 * Installs and removes applications on a device without management rights: the system installer
 * asks the user, and the package-installed broadcast finishes the session.
 */
public class GenericApplicationInstallationManager extends BaseApplicationInstallationManager {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final UriGeneratorProvider uriGeneratorProvider;

    @Inject
    public GenericApplicationInstallationManager(final Context context,
                                                 final UriGeneratorProvider uriGeneratorProvider,
                                                 final PackageManagerHelper packageManagerHelper,
                                                 @ExecutorQualifier final ExecutorService executor,
                                                 final MessageBus messageBus,
                                                 final PackageInfoRetriever packageInfoRetriever) {
        super(packageManagerHelper, executor, messageBus, packageInfoRetriever);
        this.context = context;
        this.uriGeneratorProvider = uriGeneratorProvider;
    }

    @Override
    public boolean installApplication(final String packageFileName, final StorageType storageType) throws ApplicationServiceException {
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriGeneratorProvider.getUri(new File(packageFileName)), APK_MIME_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(intent, packageFileName);
    }

    @Override
    public boolean updateApplication(final String packageFileName) throws ApplicationServiceException {
        return installApplication(packageFileName, StorageType.INTERNAL_MEMORY);
    }

    @Override
    public boolean uninstallApplication(final String packageName) throws ApplicationServiceException {
        return start(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)), packageName);
    }

    private boolean start(final Intent intent, final String name) throws ApplicationServiceException {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            throw new ApplicationServiceException("Could not start the system installer for " + name, e);
        }
    }
}
