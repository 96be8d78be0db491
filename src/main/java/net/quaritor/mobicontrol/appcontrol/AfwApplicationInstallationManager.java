package net.quaritor.mobicontrol.appcontrol;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.ExecutorQualifier;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.PackageInfoRetriever;

/**
 * Installs APKs silently through the platform package installer, as the device owner may.
 * The outcome of a committed session arrives as the package-installed broadcast.
 */
public class AfwApplicationInstallationManager extends BaseApplicationInstallationManager {
    static final String ACTION_INSTALL_RESULT = "net.quaritor.mobicontrol.appcontrol.INSTALL_RESULT";
    private static final int BUFFER_SIZE = 65536;

    private final Context context;

    @Inject
    public AfwApplicationInstallationManager(final Context context,
                                             final PackageManagerHelper packageManagerHelper,
                                             @ExecutorQualifier final ExecutorService executor,
                                             final MessageBus messageBus,
                                             final PackageInfoRetriever packageInfoRetriever) {
        super(packageManagerHelper, executor, messageBus, packageInfoRetriever);
        this.context = context;
    }

    @Override
    public boolean installApplication(final String packageFileName, final StorageType storageType) throws ApplicationServiceException {
        final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        if (storageType == StorageType.SD_CARD) {
            params.setInstallLocation(android.content.pm.PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
        }
        return commitSession(packageFileName, params);
    }

    @Override
    public boolean updateApplication(final String packageFileName) throws ApplicationServiceException {
        return commitSession(packageFileName, new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
    }

    @Override
    public boolean uninstallApplication(final String packageName) throws ApplicationServiceException {
        try {
            context.getPackageManager().getPackageInstaller().uninstall(packageName, resultSender(packageName.hashCode()));
            return true;
        } catch (RuntimeException e) {
            throw new ApplicationServiceException("Could not uninstall " + packageName, e);
        }
    }

    private boolean commitSession(final String packageFileName, final PackageInstaller.SessionParams params) throws ApplicationServiceException {
        final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.Session session = null;
        try {
            final int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            try (InputStream in = new FileInputStream(packageFileName);
                 OutputStream out = session.openWrite("package", 0, -1)) {
                final byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                session.fsync(out);
            }
            session.commit(resultSender(sessionId));
            return true;
        } catch (IOException | RuntimeException e) {
            if (session != null) {
                session.abandon();
            }
            throw new ApplicationServiceException("Could not install " + packageFileName, e);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private IntentSender resultSender(final int requestCode) {
        final Intent intent = new Intent(ACTION_INSTALL_RESULT).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
    }
}
