/*
 * Reads and writes connection settings in the settings store: the connection mode integer and the
 * numbered schedule entries. Schedule entries are parsed into time windows on demand, and the mode
 * defaults to manual when nothing is stored. Each mode check reads the store again, so no value is
 * cached here.
 */
package net.quaritor.comm.schedule;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.schedule.ScheduleException;
import net.quaritor.mobicontrol.schedule.TimeWindow;
import net.quaritor.mobicontrol.schedule.TimeWindowParser;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class ScheduleSettings {
    /**
     * Stored connection mode values. Any other stored integer makes all three mode checks return
     * false.
     */
    public static final int MODE_MANUAL = 0;
    public static final int MODE_SCHEDULE = 1;
    public static final int MODE_PERSISTENT = 2;
    private static final String SCHEDULES_CATEGORY = "Schedules";
    public static final Key2 SCHEDULE_KEY = Key2.of(SCHEDULES_CATEGORY, "Schd");
    public static final Key2 CONNECTION_MODE_KEY = Key2.of("Comm", "ConnMode");

    private final SettingsStore settings;
    @Inject
    public ScheduleSettings(SettingsStore settingsStore) {
        this.settings = settingsStore;
    }


    public List<TimeWindow> loadSchedules() throws ScheduleException {
        final List<TimeWindow> scheduleEntryList = new ArrayList<TimeWindow>();
        // Entries are numbered from 1 and read until the first missing index. With entries 1, 2
        // and 4 stored, only the first two are returned; if index 1 is absent the list is empty. A
        // parse failure on any entry throws, and the entries already read are discarded.
        int scheduleIndex = 1;
        for (TimeWindow scheduleEntry = this.loadSchedule(scheduleIndex); scheduleEntry != null; scheduleEntry = this
                .loadSchedule(scheduleIndex)) {
            scheduleEntryList.add(scheduleEntry);
            scheduleIndex++;
        }
        return scheduleEntryList;
    }

    public List<String> getScheduleNames() {
        // Reads every key in the Schedules group in the set's iteration order. A key with no
        // string value adds null to the list.
        final Set<String> scheduleKeys = this.settings.getGroup(SCHEDULES_CATEGORY).getKeys();
        final List<String> scheduleNameList = new ArrayList<String>(scheduleKeys.size());

        for (String scheduleKey : scheduleKeys) {
            final String scheduleValue =
                    settings.getEntry(Key2.of(SCHEDULES_CATEGORY, scheduleKey)).getString().orNull();
            scheduleNameList.add(scheduleValue);
        }

        return scheduleNameList;
    }

    private TimeWindow loadSchedule(int index) throws ScheduleException {
        final Key2 key = SCHEDULE_KEY.withIndex(index);
        // Returns null rather than an empty Optional, which ends the numbered scan in
        // loadSchedules.
        final Optional<String> scheduleValue = this.settings.getEntry(key).getString();
        if (scheduleValue.isPresent()) {
            return TimeWindowParser.parse(scheduleValue.get());
        } else {
            return null;
        }
    }

    /**
     * Returns the connection mode (Manual, Schedule, or Persistent).
     *
     * @return the connection mode
     */
    public int getMode() {
        final Optional<Integer> modeOptional = settings.getEntry(CONNECTION_MODE_KEY).getInteger();
        // An absent entry counts as manual mode.
        return (modeOptional.or(MODE_MANUAL));
    }

    /**
     * Package-private; the schedule manager calls it to leave schedule mode after a failure.
     */
    void setManualMode() {
        settings.updateEntry(CONNECTION_MODE_KEY, SettingValue.fromInt(MODE_MANUAL));
    }

    boolean isManualMode() {
        return (getMode() == MODE_MANUAL);
    }

    public boolean isScheduleMode() {
        return (getMode() == MODE_SCHEDULE);
    }

    public boolean isPersistentMode() { return (getMode() == MODE_PERSISTENT); }

}
