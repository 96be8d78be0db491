package net.quaritor.mobicontrol.debugreport.item;

import android.os.Build;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The device's make, model and Android build.
 */
public class DeviceInfoItem extends TextReportItem {

    @Inject
    public DeviceInfoItem(final AgentEnvironment environment) {
        super(environment, "device_info.txt");
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        lines.add("Manufacturer: " + Build.MANUFACTURER);
        lines.add("Brand: " + Build.BRAND);
        lines.add("Model: " + Build.MODEL);
        lines.add("Device: " + Build.DEVICE);
        lines.add("Product: " + Build.PRODUCT);
        lines.add("Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        lines.add("Build: " + Build.DISPLAY);
        lines.add("Fingerprint: " + Build.FINGERPRINT);
        return lines;
    }

    @Override
    public String getName() {
        return "System";
    }
}
