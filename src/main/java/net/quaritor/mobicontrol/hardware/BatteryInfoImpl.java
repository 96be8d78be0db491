/*
 * Reads battery state from the sticky battery-changed broadcast and serves it through the
 * BatteryInfo getters. refresh() fetches the last sticky Intent, and readIntent copies its extras
 * into plain fields. Every getter only reads those fields, so all values stay at zero until a
 * refresh succeeds. Several interface methods throw UnsupportedOperationException. Status and
 * temperature also have text forms, built from a static name table and a tenths scale.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provide information on Battery status.
 */
public class BatteryInfoImpl implements BatteryInfo {
    private final Context context;

    /**
     * Battery status names.
     */
    private static final Map<Integer, String> STATUS_NAMES;

    static {
        // Filled once in the static initializer and only read afterwards. Status codes missing
        // from the table fall back to "Unknown" in getStatusText.
        STATUS_NAMES = new ConcurrentHashMap<Integer, String>();
        STATUS_NAMES.put(BatteryManager.BATTERY_STATUS_CHARGING, "Charging");
        STATUS_NAMES.put(BatteryManager.BATTERY_STATUS_DISCHARGING, "Discharging");
        STATUS_NAMES.put(BatteryManager.BATTERY_STATUS_FULL, "Status Full");
        STATUS_NAMES.put(BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Not Charging");
    }

    /**
     * Temperature scale.
     */
    private static final int TEMP_SCALE = 10;

    /**
     * These fields hold the values from the last readIntent call and start at zero.
     */
    private int level;
    private int voltage;
    private int status;
    private int plugged;
    private int temperature;


    @Inject
    public BatteryInfoImpl(Context context) {
        this.context = context;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getVoltage() {
        return voltage;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isCharging() {
        final int status = getStatus();
        return (status == BatteryManager.BATTERY_STATUS_CHARGING);
    }

    @Override
    public boolean isPlugged() {
        // Any other value counts as unplugged, including the -1 that readIntent stores when the
        // plug extra is missing.
        return (plugged == BatteryManager.BATTERY_PLUGGED_AC) || (plugged == BatteryManager.BATTERY_PLUGGED_USB)
                || (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
    }

    @Override
    public boolean isPresent() {
        // Voltage serves as the presence signal. A missing voltage extra reads as 0, and
        // readIntent then also zeroes the level.
        return voltage != 0;
    }

    @Override
    public int getHealth() {
        // unsupported
        throw new UnsupportedOperationException();
    }

    @Override
    public int getScale() {
        // unsupported
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTechnology() {
        // unsupported
        throw new UnsupportedOperationException();
    }

    @Override
    public String getHealthText() {
        // unsupported
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPlugText() {
        // unsupported
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLow() {
        // unsupported
        throw new UnsupportedOperationException();
    }

    public String getStatusText() {
        String text = STATUS_NAMES.get(status);
        if (text == null) {
            text = "Unknown";
        }
        return text;
    }

    @Override
    public int getTemperature() {
        return temperature;
    }

    public String getTemperatureText() {
        return formatTemperature(temperature);
    }

    private static String formatTemperature(int t) {
        StringBuffer sb = new StringBuffer();
        if (t < 0) {
            sb.append('-');
        }
        // Temperature is in tenths of a degree, so 253 becomes "25.3 C". The sign is written
        // separately and the digits come from the absolute value, so -5 gives "-0.5 C" rather than
        // "0.-5 C".
        final int a = Math.abs(t);
        sb.append(a / TEMP_SCALE).append('.').append(a % TEMP_SCALE)
                .append(" C");
        return sb.toString();
    }

    @Override
    public boolean refresh() {
        // With a null receiver, registerReceiver registers nothing and returns the current sticky
        // ACTION_BATTERY_CHANGED Intent. A null result means no such broadcast is held, and the
        // fields keep their earlier values.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (intent == null) {
            return false;
        }

        readIntent(intent);

        return true;
    }

    protected void readIntent(Intent intent) {
        level = intent.getIntExtra("level", 0);
        voltage = intent.getIntExtra("voltage", 0);
        // A zero voltage forces the level to zero too. For example, level 80 with voltage 0 is
        // stored as level 0.
        level = (voltage == 0) ? 0 : level;
        status = intent.getIntExtra("status", 0);
        // The -1 default keeps a missing plug extra distinct from every plug type that isPlugged
        // checks.
        plugged = intent.getIntExtra("plugged", -1);
        temperature = intent.getIntExtra("temperature", 0);
    }
}
