package net.quaritor.mobicontrol.environment;

import java.io.File;
import java.io.IOException;

/**
 * File and directory creation and copy helpers. Several create methods delete an existing target
 * first.
 */
public interface FileManager {

    /**
     * Creates a subdirectory in a given parent directory. An existing subdirectory is deleted first.
     *
     * @param parentDirectory    Parent directory
     * @param subdirectoryName   Name of the subdirectory
     * @return                   Subdirectory
     * @throws IOException       When directory cannot be created
     */
    File createSubdirectory(File parentDirectory, String subdirectoryName) throws IOException;

    /**
     * Only wraps the name in a File. The filesystem is not touched, and the file need not exist.
     */
    File getFile(String file) throws IOException;

    /**
     * Copies sourceFile's content to the destinationFile. If the sourceFile is a directory,
     * all its files and subdirectories will be copied.
     *
     * @param sourceFile File or directory to be copied
     * @param destinationFile   Destination file
     * @throws IOException      Thrown when any issue with I/O occurs such as no reading permission for source file
     */
    void copyRecursively(File sourceFile, File destinationFile) throws IOException;

    /**
     * Copies sourceFilePath to the destinationFilePath.
     *
     * @param sourceFilePath      Path of the source file
     * @param destinationFilePath Path of the destination file
     * @throws IOException        Thrown when any issue with I/O occurs such as no reading permission for source file
     */
    void copyFile(String sourceFilePath, String destinationFilePath) throws IOException;

    /**
     * Creates the directory and any missing parents. Returns false if nothing was created,
     * including when it already exists.
     */
    boolean makeDirs(File file);

    /**
     * Creates a file with the given name in the parent directory. If such file already exists, it will be deleted first.
     *
     * @param parentDirectory     Parent directory in which the file will be created
     * @param fileName            Name of the file
     * @return                    File
     * @throws IOException        When file cannot be created
     */
    File createFile(File parentDirectory, String fileName) throws IOException;

    /**
     * Creates a subdirectory in a given parent directory.
     *
     * @param parentDirectoryPath   Path of the parent directory
     * @param subdirectoryName      Name of the subdirectory
     * @return                      Subdirectory
     * @throws IOException          When directory cannot be created
     */
    File createSubdirectoryIn(String parentDirectoryPath, String subdirectoryName) throws IOException;

    /**
     * Creates a single directory level. Returns false if the parent is missing or the directory
     * already exists.
     */
    boolean makeDir(String directoryPath) throws IOException;

    /**
     * Creates a temporary file with a unique name in the destination path. Don't forget to call {@link File#deleteOnExit()} method
     * on the return file.
     *
     * @param destinationPath Destination path
     * @return                Temporary file
     * @throws IOException    If file cannot be created
     */
    File createTempFile(String destinationPath) throws IOException;

    /**
     * Creates a file in the destination path.
     *
     * @param destinationPath   Destination path
     * @param fileName          File name
     * @return                  File
     * @throws IOException      If file cannot be created
     */
    File createFileIn(String destinationPath, String fileName) throws IOException;

    /**
     * Creates the named file, if it does not already exist.
     *
     * @param filePath  Name of the file to be created
     * @return Whether or not a file was created
     * @throws IOException  If there is a permission problem
     */
    boolean createNewFile(String filePath) throws IOException;
}
