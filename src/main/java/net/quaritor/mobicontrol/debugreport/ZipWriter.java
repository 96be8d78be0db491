/*
 * Writes debug report items into one zip stream, one entry per item file, each stored under a
 * folder named after the item. Callers open it on a file path, add items with a root directory
 * prefix, and must close it to finish the archive. After close, addItem only logs an error. Names
 * equal to dbkey or starting with secure_file_ are never written.
 */
package net.quaritor.mobicontrol.debugreport;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for {@link ZipOutputStream}, used to focus on {@link DebugReportItem}
 */
final class ZipWriter implements Closeable {
    private static final Logger LOG = LoggerFactory.getLogger(ZipWriter.class);
    private boolean closed;
    private final ZipOutputStream zipStream;

    ZipWriter(final OutputStream os) {
        this.zipStream = new ZipOutputStream(os);
    }

    public static ZipWriter open(final String zipName) throws FileNotFoundException {
        return new ZipWriter(new FileOutputStream(zipName));
    }

    private static List<String> filterFileNames(List<String> names) {
        final List<String> filtered = new ArrayList<>();
        for (final String name : names) {
            // These names are dropped whatever the item reports or was told about attaching keys.
            if (!"dbkey".equals(name) && !name.startsWith("secure_file_")) {
                filtered.add(name);
            }
        }

        return filtered;
    }

    public void addItem(final String itemsRoot, final DebugReportItem item) throws IOException {
        if (closed) {
            LOG.error("Zip Output Stream has been closed.");
            return;
        }

        List<String> fileNames = filterFileNames(item.getFileNames());

        for (String fileName : fileNames) {
            // The root is joined by plain concatenation, so it must end with a separator.
            final String filePathName = itemsRoot + fileName;
            LOG.debug("Compressing file [{}]", filePathName);
            final File file = new File(filePathName);

            // A missing file is logged and skipped; the item's remaining files are still added.
            if (!file.exists()) {
                LOG.error("Compressing failed. File [{}] doesn't exist", filePathName);
                continue;
            }

            // Entry path is the item name plus the file's base name. Two items sharing both a name
            // and a file name would produce a duplicate entry, which the zip stream rejects with
            // an IOException.
            final ZipEntry ze = new ZipEntry(item.getName() + '/' + file.getName());
            zipStream.putNextEntry(ze);

            try (FileInputStream in = new FileInputStream(file)) {
                IoUtils.copy(in, zipStream);
                // closeEntry sits inside the try, so if the copy throws, the entry stays open and
                // the IOException reaches addItems.
                zipStream.closeEntry();
            }
        }
    }

    /**
     * A failing item is logged and the loop moves on, so one bad item does not drop the rest of
     * the report.
     */
    public void addItems(final String itemsRoot, final Iterable<DebugReportItem> items) {
        for (DebugReportItem item : items) {
            try {
                addItem(itemsRoot, item);
            } catch (IOException e) {
                LOG.error("item {} cannot be collected", item.toString(), e);
            }
        }
    }

    @Override
    public void close() {
        // The flag is set before closing, so later addItem calls are refused even if closing the
        // stream fails.
        closed = true;
        IoUtils.closeQuietly(zipStream);
    }

}
