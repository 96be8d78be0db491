package net.quaritor.mobicontrol.debugreport.item;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An item whose part of the report is a copy of the files of one agent folder, taken into a
 * folder of its own inside the data folder while the report is built.
 */
public abstract class CopiedFilesItem extends DebugReportItem {
    private static final Logger LOG = LoggerFactory.getLogger(CopiedFilesItem.class);

    private final AgentEnvironment environment;
    private final List<String> fileNames = new ArrayList<>();

    protected CopiedFilesItem(final AgentEnvironment environment) {
        this.environment = environment;
    }

    /**
     * The folder whose files go into the report; null when there is none.
     */
    protected abstract File getSourceFolder();

    private String getCopyFolderName() {
        return "report_" + getName().toLowerCase() + File.separator;
    }

    @Override
    public void collect() {
        fileNames.clear();
        final File source = getSourceFolder();
        if (source == null || !source.isDirectory()) {
            return;
        }
        final File copyFolder = new File(getDataFolder(environment) + getCopyFolderName());
        if (!copyFolder.isDirectory() && !copyFolder.mkdirs()) {
            LOG.error("Cannot create {}", copyFolder);
            return;
        }
        for (final File file : FileUris.listFiles(source)) {
            if (!file.isFile()) {
                continue;
            }
            try {
                IoUtils.copyToFile(file.getAbsolutePath(), new File(copyFolder, file.getName()));
                fileNames.add(getCopyFolderName() + file.getName());
            } catch (IOException e) {
                LOG.error("Cannot copy {}", file, e);
            }
        }
    }

    @Override
    public void cleanup() {
        final File copyFolder = new File(getDataFolder(environment) + getCopyFolderName());
        for (final File file : FileUris.listFiles(copyFolder)) {
            LOG.debug("remove {} : {}", file, file.delete());
        }
        copyFolder.delete();
        fileNames.clear();
    }

    @Override
    public List<String> getFileNames() {
        return new ArrayList<>(fileNames);
    }
}
