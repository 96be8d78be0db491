package net.quaritor.mobicontrol.debugreport.item;

import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.FileUris;

/**
 * One part of a debug report: it writes its files into the agent's data folder, where the
 * report zip picks them up under the item's name, and removes them afterwards.
 */
public abstract class DebugReportItem {
    private boolean attachKeys;

    public abstract void collect();

    public abstract void cleanup();

    /**
     * The item's files, by name inside the data folder.
     */
    public abstract List<String> getFileNames();

    /**
     * The folder of the item's files inside the report zip.
     */
    public abstract String getName();

    /**
     * Whether key material may go into the report too.
     */
    public void setAttachKeys(final boolean attachKeys) {
        this.attachKeys = attachKeys;
    }

    protected boolean isAttachKeys() {
        return attachKeys;
    }

    /**
     * The agent's data folder, ending with a separator.
     */
    protected static String getDataFolder(final AgentEnvironment environment) {
        return FileUris.appendSeparator(environment.getDataDir());
    }

    @Override
    public String toString() {
        return getName();
    }
}
