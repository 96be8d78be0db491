/*
 * Report item that lists every file under the parent of the agent data folder, with absolute path,
 * size in bytes and last-modified time. The list goes into file_list.txt in the data folder.
 * collect produces the file, the zip writer finds it by the name from getFileNames, and cleanup
 * deletes it afterwards.
 */
package net.quaritor.mobicontrol.debugreport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileListItem extends DebugReportItem {

    private static final String FILE_NAME = "file_list.txt";
    private static final Logger LOG = LoggerFactory.getLogger(FileListItem.class);

    private final AgentEnvironment storage;

    @Inject
    public FileListItem(AgentEnvironment storage) {
        this.storage = storage;
    }

    @Override
    public void collect() {
        FileWriter fileWriter = null;

        try {
            // The folder string is joined to the file name by plain concatenation, unlike cleanup,
            // which uses the two-argument File constructor.
            fileWriter = new FileWriter(getDataFolder(storage) + FILE_NAME);
            fileWriter.append(String.format("File list:%n"));
            fileWriter.append(String.format("Name | Size | Modyfied%n"));

            // Lists the parent of the data folder, so the output covers the data folder and its
            // siblings.
            File agentDirectory = new File(getDataFolder(storage)).getParentFile();
            if (agentDirectory.exists()) {
                writeEntries(fileWriter, agentDirectory);
            }

            fileWriter.flush();
        } catch (IOException e) {
            LOG.error("Exception [{}]", FILE_NAME, e);
        } finally {
            IoUtils.closeQuietly(fileWriter);
        }

    }

    /**
     * Depth-first recursion that writes one line per regular file and none for directories, for
     * example "/a/b.txt | 120 | <Date string>".
     */
    private static void writeEntries(FileWriter fileWriter, File directory) throws IOException {
        for (File f : FileUris.listFiles(directory)) {
            // Skips entries that vanished between listing and visiting.
            if (f.exists()) {
                if (f.isDirectory()) {
                    writeEntries(fileWriter, f);
                } else {
                    String entry = String.format("%s | %s | %s%n", f.getAbsolutePath(), f.length(), new Date(f.lastModified()).toString());
                    fileWriter.write(entry);
                }
            }
        }
    }

    @Override
    public void cleanup() {
        // The delete result is only logged; a failed delete does not stop the report.
        LOG.debug("remove {} : {}", FILE_NAME, new File(getDataFolder(storage), FILE_NAME).delete());
    }

    @Override
    public List<String> getFileNames() {
        return Collections.singletonList(FILE_NAME);
    }

    @Override
    public String getName() {
        // Also used by ZipWriter as the folder name inside the zip, so this item's file lands at
        // "System/file_list.txt".
        return "System";
    }
}
