package net.quaritor.mobicontrol.appcontrol.appinfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Process stats from the proc file system: CPU time from "stat" (user + system clock ticks, fields 14 and 15),
 * resident memory from the "VmRSS" line of "status".
 */
public class ProcFsStatsAdapter implements ProcessStatsAdapter {

    static final long CLOCK_TICKS_PER_SECOND = 100;
    private static final int UTIME_AFTER_COMM = 11;
    private static final int STIME_AFTER_COMM = 12;
    private static final String RSS_PREFIX = "VmRSS:";

    private final File procRoot;

    public ProcFsStatsAdapter(final File procRoot) {
        this.procRoot = procRoot;
    }

    @Override
    public long getCpuTimeMillis(final int pid) {
        try {
            final String stat = read(pid, "stat");
            // The command name (field 2) is in parentheses and may hold spaces: count fields after it.
            final String[] fields = stat.substring(stat.lastIndexOf(')') + 2).trim().split("\\s+");
            final long ticks = Long.parseLong(fields[UTIME_AFTER_COMM]) + Long.parseLong(fields[STIME_AFTER_COMM]);
            return ticks * 1000 / CLOCK_TICKS_PER_SECOND;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Override
    public long getMemoryKb(final int pid) {
        try {
            for (final String line : read(pid, "status").split("\n")) {
                if (line.startsWith(RSS_PREFIX)) {
                    return Long.parseLong(line.substring(RSS_PREFIX.length()).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        return -1;
    }

    private String read(final int pid, final String name) throws IOException {
        return new String(Files.readAllBytes(new File(new File(procRoot, String.valueOf(pid)), name).toPath()), StandardCharsets.US_ASCII);
    }
}
