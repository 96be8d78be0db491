/*
 * Static helper that returns the lowercase text after the last dot of a name, or "" when there is
 * none.
 */
package net.quaritor.mobicontrol.contentlibrary;

public final class FileExtensions {

    private FileExtensions() {}

    /**
     * For example, "a.tar.GZ" gives "gz" and "name." gives "". A null name throws
     * NullPointerException.
     */
    public static String getExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        if (i == -1) {
            return "";
        }
        return fileName.substring(i + 1).toLowerCase();
    }
}
