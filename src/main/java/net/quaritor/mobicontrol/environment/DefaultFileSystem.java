/*
 * Performs local file reads, copies, deletions and directory listings for the agent, building
 * DirectoryNode trees whose file entries come from FileNode.fromPath with the injected settings
 * store. Emptiness checks and content copies go through the FileResource wrapper from openFile,
 * while byte reads and file copies use IoUtils.
 */
package net.quaritor.mobicontrol.environment;

import com.google.inject.Inject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import net.quaritor.DirectoryNode;
import net.quaritor.comm.FileNode;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.FileResource;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;

public class DefaultFileSystem implements FileSystem {

    private final SettingsStore settingsStore;

    @Inject
    public DefaultFileSystem(SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    @Override
    public byte[] readFileBytes(final String filePath) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is opened before the try, so a missing file throws FileNotFoundException
        // before anything needs closing; once it is open, the finally block closes both streams
        // even when the copy fails.
        BufferedInputStream stream = new BufferedInputStream(new FileInputStream(filePath));
        try {
            IoUtils.copy(stream, out);
        } finally {
            stream.close();
            out.close();
        }
        // The whole file is held in memory; toByteArray still works after close on a
        // ByteArrayOutputStream.
        return out.toByteArray();
    }

    @Override
    public void copyFile(final String sourceFilePath, final String destinationFilePath) throws IOException {
        IoUtils.copyToFile(sourceFilePath, new File(destinationFilePath));
    }

    @Override
    public FileResource openFile(
            final String filePath) {
        return new FileResource(new File(filePath));
    }

    @Override
    public File[] listFiles(final String directoryPath, final FilenameFilter filter) {
        return new File(directoryPath).listFiles(filter);
    }

    @Override
    public void deleteRecursively(final File file) {
        if (file.exists()) {
            // Depth-first: each child directory is emptied and removed before its parent, since a
            // directory can only be deleted once it is empty; failed deletes are ignored.
            for (File childFile : FileUris.listFiles(file)) {
                if (childFile.isDirectory()) {
                    deleteRecursively(childFile);
                } else {
                    childFile.delete();
                }
            }

            file.delete();
        }
    }

    @Override
    public DirectoryNode buildTree(final String remoteName, final boolean isDeep) throws IOException {
        DirectoryNode tree = new DirectoryNode(remoteName);
        File f2 = new File(remoteName);
        if (f2.exists() && f2.isDirectory()) {
            String[] files = f2.list();
            if (files != null) {
                for (String file : files) {
                    // Names are appended directly, so remoteName must end with a separator;
                    // /sdcard/ and logs give /sdcard/logs, and child directories get a trailing
                    // separator so the rule still holds in the recursion.
                    String path = remoteName + file;
                    if (FileUris.isDirectory(path)) {
                        // Without isDeep, a subdirectory appears as an empty node carrying only
                        // its path.
                        tree.addChild(isDeep ? buildTree(remoteName + FileUris.appendSeparator(file), isDeep) : new DirectoryNode(remoteName + FileUris.appendSeparator(file)));
                    } else {
                        tree.addChild(FileNode.fromPath(path, settingsStore));
                    }
                }
            }
        }

        return tree;
    }

    @Override
    public boolean isEmpty(final String filePath) {
        return openFile(filePath).isEmpty();
    }

    @Override
    public boolean isFile(final String filePath) {
        return new File(filePath).isFile();
    }

    @Override
    public boolean deleteFile(final File file) {
        if (file.exists()) {
            return file.delete();
        }

        return false;
    }

    @Override
    public boolean copyContentsTo(String sourceFilePath, File destinationFile) {
        return openFile(sourceFilePath).copyTo(destinationFile);
    }
}
