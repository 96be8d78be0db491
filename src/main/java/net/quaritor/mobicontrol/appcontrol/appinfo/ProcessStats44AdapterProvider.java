package net.quaritor.mobicontrol.appcontrol.appinfo;

import com.google.inject.Provider;

import java.io.File;

/**
 * Process stats of the platform versions whose proc files of other processes are readable: the proc file system.
 */
public class ProcessStats44AdapterProvider implements Provider<ProcessStatsAdapter> {

    @Override
    public ProcessStatsAdapter get() {
        return new ProcFsStatsAdapter(new File("/proc"));
    }
}
