package net.quaritor.mobicontrol.log.bugreport;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.common.base.Optional;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * A helper class that opens and holds a read-only {@link ParcelFileDescriptor} for a content URI.
 */
class UriFileDescriptor implements AutoCloseable {
    private static final String READ_MODE = "r";

    /**
     * Holds only the most recent descriptor. close() closes just that one.
     */
    private Optional<ParcelFileDescriptor> descriptor = Optional.absent();

    /**
     * Opens a FileDescriptor for a URI.
     */
    Optional<FileDescriptor> openDescriptor(final Context context, final Uri uri) throws FileNotFoundException {
        descriptor = Optional.fromNullable(context.getContentResolver().openFileDescriptor(uri, READ_MODE));
        // The returned FileDescriptor is owned by the held ParcelFileDescriptor and becomes
        // unusable after close().
        return descriptor.isPresent() ? Optional.of(descriptor.get().getFileDescriptor()) : Optional.absent();
    }

    @Override
    public void close() throws Exception {
        if (descriptor.isPresent()) {
            descriptor.get().close();
            // Cleared so a second close() does nothing.
            descriptor = Optional.absent();
        }
    }
}
