package net.quaritor.mobicontrol.ui.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;

/**
 * What the device-configuration screens show about the device and the agent.
 */
public class BaseDeviceDetailsModel {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final Context context;
    private final EnrollmentManager enrollmentManager;
    private final AgentConfiguration agentConfiguration;

    @Inject
    public BaseDeviceDetailsModel(final Context context, final EnrollmentManager enrollmentManager,
                                  final AgentConfiguration agentConfiguration) {
        this.context = context;
        this.enrollmentManager = enrollmentManager;
        this.agentConfiguration = agentConfiguration;
    }

    /**
     * @return the agent's name on the server, or the default name before enrollment.
     */
    public String getDeviceName() {
        return enrollmentManager.getAgentNameOrDefault();
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return the agent's version name, or an empty text when the package can't be read.
     */
    public String getAgentVersion() {
        try {
            final String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the device management APIs the agent uses, comma separated.
     */
    public String getConfigurationDetails() {
        final List<String> names = new ArrayList<>();
        for (final DeviceModel model : agentConfiguration.getApiConfiguration().getMdms()) {
            names.add(model.name());
        }
        return String.join(", ", names);
    }

    /**
     * @return the network name of the connected Wi-Fi, or an empty text when there is none.
     */
    public String getWifiDetails() {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return "";
        }
        final WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    /**
     * @return true once the agent holds enrollment settings.
     */
    public boolean isConfigured() {
        return enrollmentManager.isEnrollmentConfigured();
    }

    /**
     * Device kinds whose unenrollment may not start on the device override this; here it may.
     */
    public boolean isUnenrollBlocked() {
        return false;
    }
}
