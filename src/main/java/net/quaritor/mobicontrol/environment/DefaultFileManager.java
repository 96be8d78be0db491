/*
 * Creates, copies and replaces files and directories on the local filesystem, using FileSystem for
 * recursive deletes and IoUtils for byte copies. The create methods remove an existing entry of
 * the same name before making a fresh one, and throw when the parent is not an existing directory
 * or creation fails. Path-string variants wrap their argument in a File and delegate to the
 * File-based methods.
 */
package net.quaritor.mobicontrol.environment;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFileManager implements FileManager {

    /**
     * Prefix for names from createTempFile; File.createTempFile requires a prefix of at least
     * three characters.
     */
    private static final String TEMP_FILE_PREFIX = "mobi";

    private static final Logger LOG = LoggerFactory.getLogger(DefaultFileManager.class);

    private final FileSystem fileSystem;

    @Inject
    public DefaultFileManager(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public void copyFile(final String sourceFilePath, final String destinationFilePath) throws IOException {
        LOG.debug("begin - sourceFilePath: '{}', destinationFilePath: '{}'", sourceFilePath, destinationFilePath);

        // Creating missing parents first lets a copy target a folder that does not exist yet; a
        // failed mkdirs is only logged, and the copy is still attempted.
        ensureParentDir(destinationFilePath);

        IoUtils.copyFile(sourceFilePath, destinationFilePath);
        LOG.debug("end");
    }

    @Override
    public File createSubdirectory(final File parentDirectory, final String subdirectoryName)
            throws IOException {

        if (!parentDirectory.exists() || !parentDirectory.isDirectory()) {
            throw new FileNotFoundException("Directory doesn't exist or is not a directory.");
        }

        File subdirectory = new File(parentDirectory, subdirectoryName);

        if (subdirectory.exists()) {
            // Any existing entry, file or directory, is removed with all its contents, so on
            // success the caller gets an empty directory.
            fileSystem.deleteRecursively(subdirectory);
        }

        // mkdir makes only the last path level, so a name containing separators needs its
        // intermediate directories to exist already.
        if (!subdirectory.mkdir()) {
            throw new IOException("Creation of directory failed.");
        }

        return subdirectory;
    }

    @Override
    public boolean makeDirs(final File file) {
        return file.mkdirs();
    }


    @Override
    public File getFile(final String filename) throws IOException {
        return new File(filename);
    }

    @Override
    public File createSubdirectoryIn(final String parentDirectoryPath, final String subdirectoryName) throws IOException {

        return createSubdirectory(new File(parentDirectoryPath), subdirectoryName);
    }

    @Override
    public File createFile(final File parentDirectory, final String fileName) throws IOException {
        if (!parentDirectory.exists() || !parentDirectory.isDirectory()) {
            throw new FileNotFoundException("Directory doesn't exist or is not a directory");
        }

        File file = new File(parentDirectory, fileName);
        if (file.exists()) {
            // The delete result is ignored; if the entry was a non-empty directory, delete fails,
            // createNewFile then returns false, and the IOException is raised.
            file.delete();
        }

        if (!file.createNewFile()) {
            throw new IOException("Creation of directory failed");
        }
        return file;
    }

    @Override
    public File createFileIn(final String filePath, final String fileName) throws IOException {
        return createFile(new File(filePath), fileName);
    }

    @Override
    public boolean makeDir(final String directoryPath) {
        return new File(directoryPath).mkdir();
    }

    @Override
    public void copyRecursively(final File sourceFile, final File destinationFile) throws IOException {
        if (sourceFile.isDirectory()) {
            // An existing destination is reused and merged into; children are listed by name and
            // copied to the same names under the destination, with plain files going through
            // copyFile so their parents are made first.
            if (destinationFile.exists() || destinationFile.mkdirs()) {
                for (String child : FileUris.listFileNames(sourceFile)) {
                    copyRecursively(new File(sourceFile, child),
                            new File(destinationFile, child));
                }
            }
        } else {
            copyFile(sourceFile.getPath(), destinationFile.getPath());
        }
    }

    @Override
    public File createTempFile(final String destinationPath) throws IOException {
        // A null suffix makes Java use .tmp, giving names such as mobi12345.tmp; the destination
        // directory must already exist.
        return File.createTempFile(TEMP_FILE_PREFIX, null, new File(destinationPath));
    }

    @Override
    public boolean createNewFile(final String filePath) throws IOException {
        return new File(filePath).createNewFile();
    }

    private void ensureParentDir(final String destinationFilePath) {
        File file = new File(destinationFilePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            LOG.debug("target file parent folder doesn't exist - '{}' - creating", parent);
            if (!makeDirs(parent)) {
                LOG.error("failed to create parent folder - '{}'", parent);
            }
        }
    }
}
