/*
 * Gives verified callers file descriptors for files inside this app's files folder, while query,
 * insert and delete only log. openFile treats the URI path as an absolute file path, lets getFile
 * confine it to the files folder, creates the file for the writing modes and opens it with the
 * matching ParcelFileDescriptor flags.
 */
package net.quaritor.securecontentlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.quaritor.VerifiedContentProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileContentProvider extends VerifiedContentProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileContentProvider.class);
    static final String AUTHORITY = "net.quaritor.mobicontrol.fileContent";

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isVerifiedCaller()) {
            return null;
        }
        LOGGER.debug("openFile mode: {}", mode);
        File file = getFile(uri);
        int openMode;
        // Only the exact mode strings r, w and rw are honoured; any other mode, such as "wa",
        // returns null.
        switch (mode) {
            case "r":
                openMode = ParcelFileDescriptor.MODE_READ_ONLY;
                break;
            case "w":
                openMode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE;
                // The open flags carry no MODE_CREATE, so a writing mode needs the file created
                // first; "r" creates nothing, and a missing file makes open throw
                // FileNotFoundException.
                createFile(file);
                break;
            case "rw":
                openMode = ParcelFileDescriptor.MODE_READ_WRITE;
                createFile(file);
                break;
            default:
                return null;
        }
        return ParcelFileDescriptor.open(file, openMode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LOGGER.warn("query called for {}", uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LOGGER.warn("insert called for {}", uri);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LOGGER.warn("Delete called for {}", uri);
        return 0;
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        try {
            // Canonicalising resolves ".." segments and symbolic links before the check, so a path
            // such as <files>/../x is compared in its resolved form.
            final File file = new File(getFilePath(uri)).getCanonicalFile();
            // The trailing separator demands a path strictly inside the folder: the folder itself
            // and a sibling such as files2 fail the prefix test.
            if (file.getPath().startsWith(getContext().getFilesDir().getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            // a path that cannot be resolved is refused below
        }
        throw new FileNotFoundException("not in the agent's files folder: " + uri);
    }

    private static String getFilePath(Uri uri) {
        return uri.getPath();
    }

    private static void createFile(File file) {
        if (!file.exists()) {
            try {
                // Creation failures are only logged; openFile still calls open, which reports a
                // file that cannot be opened.
                if (!file.createNewFile()) {
                    throw new IOException("file already exists or is a directory");
                }
            } catch (IOException e) {
                LOGGER.error("failed to create file", e);
            }
        }
    }

    String getAuthority() {
        return AUTHORITY;
    }
}
