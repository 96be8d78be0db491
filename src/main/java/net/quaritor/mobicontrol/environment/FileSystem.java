package net.quaritor.mobicontrol.environment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import net.quaritor.DirectoryNode;
import net.quaritor.mobicontrol.util.FileResource;

/**
 * Filesystem operations on paths and Files. buildTree expects directory paths that end with a
 * separator, since child paths are built by appending names. Several methods report failure as
 * false or null instead of throwing.
 */
public interface FileSystem {

    /**
     * Returns directory tree with names of the files within a given directory.
     *
     * @param localDirectoryPath Path of the directory for which directory tree will be built.
     * @param isDeep             Whether or not subdirectories are expanded recursively
     * @return Directory tree structure with names of the files within the directory
     * @throws IOException When any I/O error occurs
     */
    DirectoryNode buildTree(String localDirectoryPath, boolean isDeep) throws IOException;

    /**
     * Deletes a file or directory and all of its children, if any.
     *
     * @param file File/directory to be deleted
     * @throws NullPointerException When file parameter is <code>null</code>
     */
    void deleteRecursively(File file);

    /**
     * Copy a file from a source to a destination.
     *
     * @param sourcePath      Path of the source file
     * @param destinationPath Path of the destination file
     * @throws IOException If any I/O error occurs
     */
    void copyFile(String sourcePath, String destinationPath) throws IOException;

    /**
     * Copies the contents of the source file to the destination file.
     *
     * @param sourceFilePath Path of the source file
     * @param destinationFile Destination file
     * @return whether the contents were copied
     */
    boolean copyContentsTo(String sourceFilePath, File destinationFile);

    /**
     * Reads the file from filePath and returns the bytes read.
     *
     * @param filePath Path of the file
     * @return The file's bytes
     * @throws IOException When any I/O errors occurs
     */
    byte[] readFileBytes(String filePath) throws IOException;

    /**
     * Returns all the files found in the directory. Does NOT search in the subdirectories of the directory.
     *
     * @param directoryPath Path of the directory in which the files will be searched
     * @param filter        Filter for selecting file names
     * @return Array of files
     * @throws NullPointerException When directoryPath is <code>null</code>
     */
    File[] listFiles(String directoryPath, FilenameFilter filter);

    /**
     * Wraps the file at the given path.
     *
     * @param filePath Path of the file
     * @return File instance
     * @throws NullPointerException When filePath is <code>null</code>
     */
    FileResource openFile(String filePath);

    /**
     * Deletes the file specified by the file path. If it is a directory, it has to be empty in order to be deleted
     * (this method will NOT delete directories and their contents recursively).
     *
     * @param file File/directory to be deleted
     * @return <code>true</code> if and only if the file or directory is successfully deleted;
     * <code>false</code> otherwise
     */
    boolean deleteFile(File file);

    /**
     * Checks whether or not the directory is empty.
     *
     * @param directoryPath Path of the directory to be checked
     * @return <code>true</code> if directory is empty; <code>false</code> otherwise
     */
    boolean isEmpty(String directoryPath);

    /**
     * Checks if the denoted abstract pathname is a normal file.
     *
     * @param filePath The abstract pathname of the file to be checked
     * @return {@code true} if and only if the file denoted by this abstract
     * pathname exists and is a normal file; {@code false} otherwise
     * @throws SecurityException If a security manager has been installed and it
     *                           denies read access to the file
     */
    boolean isFile(String filePath);
}
