package net.quaritor.mobicontrol.geofence;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.schedule.PeriodicSchedule;

/**
 * A periodic check of the geofences whose trigger is this schedule's: "trigger,start,end,period" (times in ms).
 */
public class GeofenceSchedule extends PeriodicSchedule {

    static final String ID_PREFIX = "geofence-";
    private static final int FIELD_COUNT = 4;

    private final int trigger;

    public GeofenceSchedule(final int trigger, final long startTime, final long endTime, final long period) {
        super(ID_PREFIX + trigger, startTime, endTime, period, true);
        this.trigger = trigger;
    }

    /**
     * @return the schedule, absent when the text has not four numbers, the trigger is 0 (continuous) or the
     *         period is not positive
     */
    public static Optional<GeofenceSchedule> parse(final String text) {
        if (text == null) {
            return Optional.absent();
        }
        final String[] fields = text.split(",");
        if (fields.length != FIELD_COUNT) {
            return Optional.absent();
        }
        try {
            final int trigger = Integer.parseInt(fields[0].trim());
            final long period = Long.parseLong(fields[3].trim());
            if (trigger == 0 || period <= 0) {
                return Optional.absent();
            }
            return Optional.of(new GeofenceSchedule(trigger, Long.parseLong(fields[1].trim()), Long.parseLong(fields[2].trim()), period));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public int getTrigger() {
        return trigger;
    }
}
