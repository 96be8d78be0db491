package net.quaritor.mobicontrol.appcontrol.appinfo;

import android.os.SystemClock;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Resource use of running processes: CPU use in percent of the wall time since the previous reading of the same
 * process (0 at the first reading or when CPU time is unknown), memory in kB (0 when unknown).
 */
public class ApplicationProcessStatsManager {

    private static final class Sample {
        final long cpuMillis;
        final long wallMillis;

        Sample(final long cpuMillis, final long wallMillis) {
            this.cpuMillis = cpuMillis;
            this.wallMillis = wallMillis;
        }
    }

    private final ProcessStatsAdapter adapter;
    private final Map<Integer, Sample> previous = new HashMap<>();

    @Inject
    public ApplicationProcessStatsManager(final ProcessStatsAdapter adapter) {
        this.adapter = adapter;
    }

    public synchronized RunningApplicationInfo.ResourcesUsageInfo getResourcesUsage(final int pid) {
        return getResourcesUsage(pid, SystemClock.elapsedRealtime());
    }

    synchronized RunningApplicationInfo.ResourcesUsageInfo getResourcesUsage(final int pid, final long wallMillis) {
        final long cpuMillis = adapter.getCpuTimeMillis(pid);
        double cpuUsage = 0;
        if (cpuMillis >= 0) {
            final Sample last = previous.put(pid, new Sample(cpuMillis, wallMillis));
            if (last != null && wallMillis > last.wallMillis && cpuMillis >= last.cpuMillis) {
                cpuUsage = 100.0 * (cpuMillis - last.cpuMillis) / (wallMillis - last.wallMillis);
            }
        }
        final long memoryKb = adapter.getMemoryKb(pid);
        return new RunningApplicationInfo.ResourcesUsageInfo(cpuUsage, Math.max(memoryKb, 0));
    }
}
