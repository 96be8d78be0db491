package net.quaritor.mobicontrol.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.List;

import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Helpers for file paths, "file://" URIs and small file operations.
 */
public final class FileUris {

    public static final String FILE_SCHEME = "file://";
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String UNZIPPED_SUFFIX = ".unzipped";

    private FileUris() {
    }

    // ---- paths ----

    /**
     * The path with a trailing separator, e.g. "/sdcard" gives "/sdcard/"; one already there is
     * kept.
     */
    public static String appendSeparator(final String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Collapses repeated separators and drops "." segments, keeping a leading "scheme://" intact,
     * e.g. "file:////a//./b" gives "file:///a/b".
     */
    public static String normalizePath(final String path) {
        if (path == null) {
            return null;
        }
        String prefix = "";
        String rest = path;
        final int scheme = path.indexOf("://");
        if (scheme > 0 && path.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
            prefix = path.substring(0, scheme + 3);
            rest = path.substring(scheme + 3);
            if (rest.startsWith("/")) {
                prefix += "/";
            }
        }
        String result = rest.replaceAll("/+", "/");
        result = result.replaceAll("(^|/)\\./", "$1");
        if (result.endsWith("/.")) {
            result = result.substring(0, result.length() - 1);
        }
        if (prefix.endsWith("/") && result.startsWith("/")) {
            result = result.substring(1);
        }
        return prefix + result;
    }

    /**
     * Plain file path of a "file://" URI (or of a plain path), normalized.
     */
    public static String toPath(final String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        final String path = uriOrPath.startsWith(FILE_SCHEME) ? uriOrPath.substring(FILE_SCHEME.length()) : uriOrPath;
        return normalizePath(path);
    }

    /**
     * Last segment of a path or URI, e.g. "/a/b/run.js" gives "run.js".
     */
    public static String toFileName(final String path) {
        final int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * Where a downloaded compressed file is inflated before it replaces the destination.
     */
    public static String toUnzippedTempPath(final String destinationPath) {
        return destinationPath + UNZIPPED_SUFFIX;
    }

    // ---- queries ----

    public static boolean isDirectory(final String path) {
        return new File(path).isDirectory();
    }

    /**
     * Children of the directory; empty (never null) when it is not a readable directory.
     */
    public static File[] listFiles(final File directory) {
        final File[] files = directory.listFiles();
        return files == null ? new File[0] : files;
    }

    public static String[] listFileNames(final File directory) {
        final String[] names = directory.list();
        return names == null ? new String[0] : names;
    }

    /**
     * Last-modified time of the file in milliseconds, 0 when it does not exist. The time is the
     * file system's; the settings store holds none for single files.
     */
    public static long getModifiedTime(final File file, final SettingsStore settings) {
        return file.lastModified();
    }

    /**
     * Charset named by the byte order mark at the start of the stream: UTF-8, UTF-16BE or
     * UTF-16LE; UTF-8 when there is none. The stream is closed.
     */
    public static String detectEncoding(final InputStream in) throws IOException {
        try {
            final byte[] bom = new byte[3];
            int n = 0;
            int read;
            while (n < bom.length && (read = in.read(bom, n, bom.length - n)) > 0) {
                n += read;
            }
            if (n >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
                return "UTF-8";
            }
            if (n >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
                return "UTF-16BE";
            }
            if (n >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
                return "UTF-16LE";
            }
            return DEFAULT_ENCODING;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static String detectEncoding(final String filePath) throws IOException {
        return detectEncoding(new FileInputStream(filePath));
    }

    // ---- changes ----

    /**
     * Deletes the file if it exists; failures are ignored.
     */
    public static void deleteFile(final String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    public static void deleteFile(final File file) {
        if (file != null && file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * Deletes the directory with everything below it.
     */
    public static void deleteDirectory(final String path) {
        final File directory = new File(path);
        cleanUp(path);
        deleteFile(directory);
    }

    /**
     * Deletes everything below the directory and keeps the directory itself.
     */
    public static void cleanUp(final String path) {
        for (final File child : listFiles(new File(path))) {
            if (child.isDirectory()) {
                deleteDirectory(child.getPath());
            } else {
                deleteFile(child);
            }
        }
    }

    /**
     * Appends each line followed by a line break to the file, creating it when missing.
     */
    public static void appendLines(final List<String> lines, final File file) throws IOException {
        try (Writer writer = new FileWriter(file, true)) {
            for (final String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        }
    }

    /**
     * Keeps up to maxFiles generations of a log: path.(max-1) is dropped, path.i becomes
     * path.(i+1), and path becomes path.1, so path is free for a new file.
     */
    public static void rotateFiles(final String path, final int maxFiles) {
        if (maxFiles <= 1) {
            deleteFile(path);
            return;
        }
        deleteFile(path + '.' + (maxFiles - 1));
        for (int i = maxFiles - 2; i >= 1; i--) {
            final File older = new File(path + '.' + i);
            if (older.exists()) {
                //noinspection ResultOfMethodCallIgnored
                older.renameTo(new File(path + '.' + (i + 1)));
            }
        }
        final File current = new File(path);
        if (current.exists()) {
            //noinspection ResultOfMethodCallIgnored
            current.renameTo(new File(path + ".1"));
        }
    }
}
