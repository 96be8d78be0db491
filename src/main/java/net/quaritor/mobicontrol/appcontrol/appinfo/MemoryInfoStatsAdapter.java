package net.quaritor.mobicontrol.appcontrol.appinfo;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

/**
 * Process stats where other processes' proc files are hidden (API 29+): memory is the process's total PSS as the
 * activity manager reports it; CPU time is known for the agent's own process only.
 */
public class MemoryInfoStatsAdapter implements ProcessStatsAdapter {

    private final ActivityManager activityManager;

    public MemoryInfoStatsAdapter(final ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public long getCpuTimeMillis(final int pid) {
        return pid == Process.myPid() ? Process.getElapsedCpuTime() : -1;
    }

    @Override
    public long getMemoryKb(final int pid) {
        final Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        return memoryInfo == null || memoryInfo.length == 0 || memoryInfo[0] == null ? -1 : memoryInfo[0].getTotalPss();
    }
}
