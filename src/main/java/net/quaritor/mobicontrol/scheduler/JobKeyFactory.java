package net.quaritor.mobicontrol.scheduler;

/**
 * The key a job is scheduled and cancelled under: one key per job class.
 */
public class JobKeyFactory {

    public Integer createKey(final Class<?> jobClass) {
        return jobClass.getName().hashCode();
    }
}
