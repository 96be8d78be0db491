package net.quaritor.mobicontrol.util;

import org.joda.time.DateTimeZone;

/**
 * Source of the device's current time zone.
 */
public interface TimeZoneProvider {
    DateTimeZone getTimeZone();
}
