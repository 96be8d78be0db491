package net.quaritor.mobicontrol.appcontrol.appinfo;

/**
 * Reads the resource use of a process, as far as the platform lets the agent see it.
 */
public interface ProcessStatsAdapter {

    /**
     * @return CPU time the process used since it started, in ms; -1 when it cannot be read
     */
    long getCpuTimeMillis(int pid);

    /**
     * @return memory the process uses, in kB; -1 when it cannot be read
     */
    long getMemoryKb(int pid);
}
