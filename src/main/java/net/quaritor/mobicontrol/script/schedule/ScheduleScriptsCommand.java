package net.quaritor.mobicontrol.script.schedule;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.ApplyAction;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * "apply schedulescripts": replaces the script schedule with the one stored in the
 * {@value #SECTION} section: Count entries, each Script&lt;i&gt; (file in the script folder) with
 * StartTime&lt;i&gt; (epoch ms) and Interval&lt;i&gt; (ms, 0 = once), i counting from 1. Entries
 * without a script name are skipped.
 */
public class ScheduleScriptsCommand implements ApplyAction {

    static final String SECTION = "ScheduleScripts";

    private final SettingsStore settingsStore;
    private final ScriptScheduler scheduler;
    private final Logger2 logger;

    @Inject
    public ScheduleScriptsCommand(final SettingsStore settingsStore, final ScriptScheduler scheduler, final Logger2 logger) {
        this.settingsStore = settingsStore;
        this.scheduler = scheduler;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        scheduler.cancelAll();
        final int count = settingsStore.getEntry(Key2.of(SECTION, "Count")).getInteger().or(0);
        final long now = System.currentTimeMillis();
        for (int i = 1; i <= count; i++) {
            final String script = settingsStore.getEntry(Key2.of(SECTION, "Script" + i)).getString().or("");
            if (script.isEmpty()) {
                continue;
            }
            final long start = settingsStore.getEntry(Key2.of(SECTION, "StartTime" + i)).getLong().or(now);
            final long interval = settingsStore.getEntry(Key2.of(SECTION, "Interval" + i)).getLong().or(0L);
            logger.debug("[ScheduleScriptsCommand] %s at %s every %s ms", script, start, interval);
            scheduler.schedule(script, start - now, interval);
        }
        return ScriptResult.OK_RESULT;
    }
}
