package net.quaritor.mobicontrol.debugreport.item;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An item whose part of the report is one text file of lines written into the data folder.
 */
public abstract class TextReportItem extends DebugReportItem {
    private static final Logger LOG = LoggerFactory.getLogger(TextReportItem.class);

    private final AgentEnvironment environment;
    private final String fileName;

    protected TextReportItem(final AgentEnvironment environment, final String fileName) {
        this.environment = environment;
        this.fileName = fileName;
    }

    /**
     * The lines of the item's file.
     */
    protected abstract List<String> collectLines();

    @Override
    public void collect() {
        FileWriter writer = null;
        try {
            writer = new FileWriter(getDataFolder(environment) + fileName);
            for (final String line : collectLines()) {
                writer.append(line).append(System.lineSeparator());
            }
            writer.flush();
        } catch (IOException | RuntimeException e) {
            LOG.error("Exception [{}]", fileName, e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    @Override
    public void cleanup() {
        LOG.debug("remove {} : {}", fileName, new File(getDataFolder(environment), fileName).delete());
    }

    @Override
    public List<String> getFileNames() {
        return Collections.singletonList(fileName);
    }
}
