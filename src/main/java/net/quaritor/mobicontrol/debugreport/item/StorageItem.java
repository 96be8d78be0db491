package net.quaritor.mobicontrol.debugreport.item;

import android.os.Environment;
import android.os.StatFs;

import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * Total and free bytes of the internal data storage, the agent's data folder and, when mounted,
 * the external storage.
 */
public class StorageItem extends TextReportItem {
    private final AgentEnvironment environment;

    @Inject
    public StorageItem(final AgentEnvironment environment) {
        super(environment, "storage.txt");
        this.environment = environment;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        lines.add("Path | Total | Free");
        addStorage(lines, Environment.getDataDirectory());
        addStorage(lines, new File(environment.getDataDir()));
        if (environment.isExternalAvailable()) {
            addStorage(lines, new File(environment.getSdcardPath()));
        }
        return lines;
    }

    private static void addStorage(final List<String> lines, final File path) {
        try {
            final StatFs stat = new StatFs(path.getAbsolutePath());
            lines.add(String.format("%s | %d | %d", path.getAbsolutePath(), stat.getTotalBytes(), stat.getAvailableBytes()));
        } catch (IllegalArgumentException e) {
            lines.add(String.format("%s | unavailable", path.getAbsolutePath()));
        }
    }

    @Override
    public String getName() {
        return "System";
    }
}
