package net.quaritor.mobicontrol.storage.db;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FileSystem;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.AppUidProvider;
import net.quaritor.mobicontrol.util.ResourceHelper;

/**
 * File work of the storage migrators: the database folder under the persistent root, the links from
 * the app's own folders to their persistent copies, ownership and permissions of the persistent
 * data, and the helper scripts they run.
 */
public class PersistentStorageHelper {
    private static final String DATABASES = "databases";

    private final Context context;
    private final FileManager fileManager;
    private final FileSystem fileSystem;
    private final AppUidProvider uidProvider;
    private final Logger2 logger;

    @Inject
    public PersistentStorageHelper(final Context context,
                                   final FileManager fileManager,
                                   final FileSystem fileSystem,
                                   final AppUidProvider uidProvider,
                                   final Logger2 logger) {
        this.context = context;
        this.fileManager = fileManager;
        this.fileSystem = fileSystem;
        this.uidProvider = uidProvider;
        this.logger = logger;
    }

    /**
     * For example, "/enterprise/usr/mobicontrol" gives "/enterprise/usr/mobicontrol/databases".
     */
    public String getDatabaseDirectory(final String persistentPath) {
        return new File(persistentPath, DATABASES).getPath();
    }

    /**
     * Replaces the app's databases folder with a link to the persistent databases folder.
     */
    public void restoreDatabaseLink(final String persistentPath) {
        final File appDatabases = new File(context.getApplicationInfo().dataDir, DATABASES);
        link(appDatabases, new File(getDatabaseDirectory(persistentPath)));
    }

    /**
     * Makes every named folder (from either collection, once each) a link to the folder of the same
     * name under the persistent root; folders that already link there are left alone.
     */
    public void restoreFolderLinks(final Collection<String> folders, final String persistentPath, final Collection<String> dataFolders) {
        final Set<String> all = new LinkedHashSet<>(folders);
        all.addAll(dataFolders);
        for (final String folder : all) {
            final File source = new File(folder);
            final File target = new File(persistentPath, source.getName());
            if (target.exists() || target.mkdirs()) {
                link(source, target);
            }
        }
    }

    private void link(final File source, final File target) {
        try {
            if (Files.isSymbolicLink(source.toPath())) {
                if (Files.readSymbolicLink(source.toPath()).equals(target.toPath())) {
                    return;
                }
                Files.delete(source.toPath());
            } else if (source.exists()) {
                fileSystem.deleteRecursively(source);
            }
            Files.createSymbolicLink(source.toPath(), target.toPath());
        } catch (final IOException | UnsupportedOperationException e) {
            logger.error("[PersistentStorageHelper][link] %s -> %s failed: %s", source, target, e);
        }
    }

    public boolean isOwnedByAgent(final String path) {
        try {
            return Os.stat(path).st_uid == uidProvider.getUid();
        } catch (final ErrnoException e) {
            logger.debug("[PersistentStorageHelper][isOwnedByAgent] %s: %s", path, e);
            return false;
        }
    }

    /**
     * Gives the owner read and write access to everything under root, and access to its folders.
     */
    public void updatePermissions(final File root) {
        if (!root.exists()) {
            return;
        }
        root.setReadable(true, true);
        root.setWritable(true, true);
        if (root.isDirectory()) {
            root.setExecutable(true, true);
            final File[] children = root.listFiles();
            if (children != null) {
                for (final File child : children) {
                    updatePermissions(child);
                }
            }
        }
    }

    /**
     * Copies the named script from the app's assets into the agent's temp folder.
     *
     * @return the path of the copy, which the caller deletes after use
     */
    public String extractScript(final String scriptName, final AgentEnvironment environment, final ResourceHelper resources) throws IOException {
        final File directory = new File(environment.getTmpDir());
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        final File script = new File(directory, scriptName);
        try (InputStream in = context.getAssets().open(scriptName);
             OutputStream out = new FileOutputStream(script)) {
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        script.setExecutable(true, true);
        return script.getPath();
    }

    /**
     * Copies a file or a whole folder.
     */
    public void copyFile(final String source, final String destination) throws IOException {
        fileManager.copyRecursively(new File(source), new File(destination));
    }

    public void deleteFolder(final String path) {
        fileSystem.deleteRecursively(new File(path));
    }

    /**
     * The path with its links followed; the path itself when it cannot be resolved.
     */
    public String resolvePath(final String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (final IOException e) {
            return path;
        }
    }
}
