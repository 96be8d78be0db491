package net.quaritor.mobicontrol.datacollection;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Collection schedules kept in the settings: in a settings section, under the schedule id, as
 * "START=…;END=…;PERIOD=…" (times in ms), plus "ID" for schedules the agent saved itself.
 */
public class ScheduleFactory {

    static final String ID_KEY = "ID";
    static final String START_KEY = "START";
    static final String END_KEY = "END";
    static final String PERIOD_KEY = "PERIOD";

    private final SettingsStore settings;

    @Inject
    public ScheduleFactory(final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * @return the schedule stored under the id in the section, null when there is none. A schedule
     *         the server defined is named after the section, its id and the item it runs for, so
     *         that items sharing it are scheduled apart.
     */
    public Schedule createSchedule(final String scheduleId, final int timeType, final int itemId, final String section) {
        final Optional<String> value = settings.getEntry(Key2.of(section, scheduleId)).getString();
        if (!value.isPresent()) {
            return null;
        }
        final SnapshotWriter fields = new SnapshotWriter(value.get());
        final Long start = fields.getLong(START_KEY);
        final Long end = fields.getLong(END_KEY);
        final Long period = fields.getLong(PERIOD_KEY);
        if (start == null || end == null || period == null) {
            return null;
        }
        final String savedId = fields.getString(ID_KEY);
        final String name = savedId != null ? savedId : section + '.' + scheduleId + '.' + itemId + '.' + timeType;
        return new PeriodicSchedule(name, start, end, period, true);
    }

    public void saveSchedule(final String scheduleKey, final String section, final PeriodicSchedule schedule) {
        final SnapshotWriter fields = new SnapshotWriter();
        fields.put(ID_KEY, schedule.getId());
        fields.put(START_KEY, schedule.getStartTime());
        fields.put(END_KEY, schedule.getEndTime());
        fields.put(PERIOD_KEY, schedule.getPeriod());
        settings.updateEntry(Key2.of(section, scheduleKey), SettingValue.of(fields.serialize()));
    }

    public void removeSchedule(final String scheduleKey, final String section) {
        settings.removeEntry(Key2.of(section, scheduleKey));
    }
}
