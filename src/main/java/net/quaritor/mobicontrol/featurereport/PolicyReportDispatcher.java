/*
 * Maps a policy name to its payload type and, for known names, has ReportManager delete the stored
 * reports for that type's payload command. Names that are not in the table are ignored, so
 * dispatching them has no effect.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Inject;

public class PolicyReportDispatcher {
    private final ReportManager reportManager;

    /**
     * Lookup from policy name to payload type; names must match exactly, including case, and two
     * names, "XEAS" and "EmailConfig", both lead to EXCHANGE.
     */
    static final Map<String, PayloadType> POLICY_TYPES = ImmutableMap.<String, PayloadType>builder()
            .put("Auth", PayloadType.AUTHENTICATION)
            .put("Wifi", PayloadType.WIFI)
            .put("XEAS", PayloadType.EXCHANGE)
            .put("EmailConfig", PayloadType.EXCHANGE)
            .put("APN", PayloadType.APN)
            .put("VPN", PayloadType.VPN)
            .put("Kiosk", PayloadType.LOCKDOWN)
            .put("CallBlocking", PayloadType.PHONE_CALL_POLICY)
            .put("AdvSec", PayloadType.OUT_OF_CONTACT)
            .put("PRCList", PayloadType.APP_RUN_CONTROL)
            .put("Antivirus", PayloadType.ANTIVIRUS)
            .put("UrlBlacklist", PayloadType.WEB_FILTER)
            .put("Webclips", PayloadType.WEB_CLIP)
            .put("DeviceFeature", PayloadType.DEVICE_FEATURE_CONTROL)
            .put("StEnc", PayloadType.ENCRYPTION)
            .put("WifiAp", PayloadType.HOTSPOT)
            .put("Firewall", PayloadType.FIREWALL)
            .put("ChromeProxy", PayloadType.CHROME_PROXY)
            .put("LockTasks", PayloadType.LOCK_TASKS)
            .put("GlobalProxy", PayloadType.GLOBAL_PROXY)
            .put("FRP", PayloadType.FACTORY_RESET_PROTECTION)
            .put("SystemUpdatePolicy", PayloadType.SYSTEM_UPDATE_POLICY)
            .put("Browser", PayloadType.BROWSER)
            .build();

    @Inject
    public PolicyReportDispatcher(final ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    public void dispatchPolicy(final String policyName) {
        // Map.get returns null for an unknown name, which Optional.fromNullable turns into absent,
        // so nothing is deleted. Example: "Wifi" deletes WIFI reports, while "wifi" does nothing.
        final Optional<PayloadType> payloadTypeOptional = Optional.fromNullable(POLICY_TYPES.get(policyName));

        if (payloadTypeOptional.isPresent()) {
            reportManager.deletePendingReports(payloadTypeOptional.get());
        }
    }
}
