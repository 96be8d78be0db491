package net.quaritor.mobicontrol.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.environment.DefaultFileManager;
import net.quaritor.mobicontrol.environment.DefaultFileSystem;
import net.quaritor.mobicontrol.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Relocation to persistent storage: the agent folders and the database folder become links to
 * their copies under the persistent root.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentStorageHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private PersistentStorageHelper helper() {
        final DefaultFileSystem fileSystem = new DefaultFileSystem(null);
        return new PersistentStorageHelper(app, new DefaultFileManager(fileSystem), fileSystem, android.os.Process::myUid, new Logger2());
    }

    @Test
    public void agentFoldersAndDatabaseAreLinkedUnderThePersistentRoot() throws IOException {
        final File root = new File(app.getCacheDir(), "enterprise/usr/mobicontrol");
        final List<String> folders = new ArrayList<>();
        new AppFolderProvider(app).addAppFolders(folders);
        final File files = new File(folders.get(0));
        try (FileWriter writer = new FileWriter(new File(files, "old.txt"))) {
            writer.write("local");
        }

        final PersistentStorageHelper helper = helper();
        helper.restoreFolderLinks(folders, root.getPath(), Collections.<String>emptyList());
        helper.restoreDatabaseLink(root.getPath());

        for (final String folder : folders) {
            final File source = new File(folder);
            assertTrue(folder, Files.isSymbolicLink(source.toPath()));
            assertEquals(new File(root, source.getName()).toPath(), Files.readSymbolicLink(source.toPath()));
        }
        final File databases = new File(app.getApplicationInfo().dataDir, "databases");
        assertEquals(new File(helper.getDatabaseDirectory(root.getPath())).toPath(), Files.readSymbolicLink(databases.toPath()));

        // A second run keeps the links and what was written through them.
        try (FileWriter writer = new FileWriter(new File(files, "new.txt"))) {
            writer.write("persistent");
        }
        helper.restoreFolderLinks(folders, root.getPath(), folders);
        assertTrue(new File(root, files.getName() + "/new.txt").exists());
    }
}
