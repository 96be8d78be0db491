package net.quaritor.mobicontrol.appcontrol.appinfo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Running applications report CPU use as the share of wall time since the previous reading and resident memory,
 * read from the process's proc files.
 */
public class ApplicationProcessStatsManagerTest {

    @Rule
    public final TemporaryFolder proc = new TemporaryFolder();

    private void writeProcess(final int pid, final long utime, final long stime) throws IOException {
        final File dir = new File(proc.getRoot(), String.valueOf(pid));
        dir.mkdirs();
        Files.write(new File(dir, "stat").toPath(), ("123 (com.example app) S 1 1 0 0 -1 4194560 900 0 0 0 "
                + utime + " " + stime + " 0 0 20 0 12 0 5000 0 0").getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(dir, "status").toPath(), "Name:\tapp\nVmRSS:\t    2048 kB\nThreads:\t12\n"
                .getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void cpuUseIsTheShareOfWallTimeSinceThePreviousReading() throws Exception {
        final ApplicationProcessStatsManager stats = new ApplicationProcessStatsManager(new ProcFsStatsAdapter(proc.getRoot()));
        writeProcess(123, 250, 50);

        final RunningApplicationInfo.ResourcesUsageInfo first = stats.getResourcesUsage(123, 10_000);
        writeProcess(123, 300, 150);
        final RunningApplicationInfo.ResourcesUsageInfo second = stats.getResourcesUsage(123, 13_000);

        assertEquals(0.0, first.getCpuUsage(), 0.001);
        assertEquals(2048, first.getRamUsage());
        assertEquals(50.0, second.getCpuUsage(), 0.001);
    }

    @Test
    public void processWithoutReadableProcFilesReportsNothing() {
        final ProcFsStatsAdapter adapter = new ProcFsStatsAdapter(proc.getRoot());
        assertEquals(-1, adapter.getCpuTimeMillis(999));
        assertEquals(-1, adapter.getMemoryKb(999));

        final RunningApplicationInfo.ResourcesUsageInfo usage = new ApplicationProcessStatsManager(adapter).getResourcesUsage(999, 1_000);
        assertEquals(0.0, usage.getCpuUsage(), 0.001);
        assertEquals(0, usage.getRamUsage());
    }
}
