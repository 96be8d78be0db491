package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;

/**
 * Debug screen opened from the device-configuration screen in admin mode: the agent's version,
 * the device and the device management APIs in use.
 */
public class DebugActivity extends BaseFragmentActivity {

    @Inject
    private BaseDeviceDetailsModel deviceDetailsModel;

    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, DebugActivity.class));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_debug;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView details = findViewById(R.id.debug_details);
        details.setText(getString(R.string.debug_details_format,
                deviceDetailsModel.getAgentVersion(),
                deviceDetailsModel.getManufacturer(),
                deviceDetailsModel.getModel(),
                deviceDetailsModel.getOsVersion(),
                deviceDetailsModel.getConfigurationDetails()));
    }
}
