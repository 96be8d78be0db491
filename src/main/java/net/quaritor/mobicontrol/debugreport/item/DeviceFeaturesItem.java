package net.quaritor.mobicontrol.debugreport.item;

import android.content.Context;
import android.content.pm.FeatureInfo;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The system features the device declares, sorted by name.
 */
public class DeviceFeaturesItem extends TextReportItem {
    private final Context context;

    @Inject
    public DeviceFeaturesItem(final AgentEnvironment environment, final Context context) {
        super(environment, "device_features.txt");
        this.context = context;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        final FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (final FeatureInfo feature : features) {
                if (feature.name != null) {
                    lines.add(feature.name);
                }
            }
        }
        Collections.sort(lines);
        return lines;
    }

    @Override
    public String getName() {
        return "System";
    }
}
