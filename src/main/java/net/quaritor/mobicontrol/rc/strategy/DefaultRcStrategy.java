/*
 * Chooses the remote-control variant for a device and lists the variants it can use. The inputs
 * are the ApiConfiguration, granted permissions, service detection, media projection support and a
 * stored server version. selectStrategy starts from media projection or NONE and lets the first
 * matching rule override it. supportedStrategies collects the vendor variants, then adds the
 * generic display variants by SDK level and finally media projection. Both rely on hasPermissions
 * and isDetected, which subclasses can override.
 */
package net.quaritor.mobicontrol.rc.strategy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.RcPlusVariant;
import net.quaritor.mobicontrol.mdm.detection.PackageLookup;
import net.quaritor.mobicontrol.mdm.detection.ServiceDetector;
import net.quaritor.mobicontrol.permission.PermissionsChecker;
import net.quaritor.mobicontrol.preferences.PrefsStore;
import net.quaritor.mobicontrol.preferences.SharedPrefsStore;
import net.quaritor.mobicontrol.remotecontrol.MediaProjectionDisplay;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;
import net.quaritor.mobicontrol.remotecontrol.SupportedVersionChecker;
import net.quaritor.mobicontrol.util.StringUtils2;

import static android.os.Build.VERSION_CODES.LOLLIPOP;
import static android.os.Build.VERSION_CODES.M;
import static net.quaritor.mobicontrol.mdm.DeviceModel.AFW_COPE_MANAGED_DEVICE;
import static net.quaritor.mobicontrol.mdm.DeviceModel.AFW_COPE_MANAGED_PROFILE;
import static net.quaritor.mobicontrol.mdm.DeviceModel.AFW_MANAGED_DEVICE;
import static net.quaritor.mobicontrol.mdm.DeviceModel.AFW_MANAGED_PROFILE;
import static net.quaritor.mobicontrol.mdm.DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE;
import static net.quaritor.mobicontrol.mdm.DeviceModel.SAMSUNG_ELM;
import static net.quaritor.mobicontrol.mdm.DeviceModel.SONY_MDM8;
import static net.quaritor.mobicontrol.mdm.DeviceModel.ZEBRA_EMDK;
import static net.quaritor.mobicontrol.mdm.RcPlusVariant.ANDROID_MEDIA_PROJECTION;
import static net.quaritor.mobicontrol.mdm.RcPlusVariant.ANDROID_RC_PLUS;
import static net.quaritor.mobicontrol.mdm.RcPlusVariant.NONE;
import static net.quaritor.mobicontrol.mdm.RcPlusVariant.SAMSUNG_RC_V1;
import static net.quaritor.mobicontrol.mdm.RcPlusVariant.SONY_DEVICE_CONTROL;
import static net.quaritor.mobicontrol.mdm.RcPlusVariant.VIRTUAL_DISPLAY;
import static net.quaritor.mobicontrol.mdm.RcPlusVariant.ZEBRA_RC;

public class DefaultRcStrategy extends BaseRcStrategy {

    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.INJECT_EVENTS",
            "android.permission.READ_FRAME_BUFFER",
            "android.permission.ACCESS_SURFACE_FLINGER"
    };

    private final Context context;
    private final ServerVersionStore remoteControlConfig;
    private final PermissionsChecker permissionChecker;
    private final PrefsStore injectionPrefs;

    public DefaultRcStrategy(final Context context, final ServerVersionStore remoteControlConfig, final PermissionsChecker permissionChecker) {
        super(new ServiceDetector(new PackageLookup(context), context));
        this.context = context;
        this.remoteControlConfig = remoteControlConfig;
        this.permissionChecker = permissionChecker;
        this.injectionPrefs = new SharedPrefsStore(context);
    }

    @Override
    public RcPlusVariant selectStrategy(final ApiConfiguration apiConfig) {

        // Media projection is only the starting value: it survives only when no branch below
        // assigns another variant.
        RcPlusVariant strategy = isMediaProjectionAvailable() ? ANDROID_MEDIA_PROJECTION : NONE;

        // Vendor models are checked first, so a Samsung ELM device gets SAMSUNG_RC_V1 even when it
        // also has injection permissions and screen capture.
        if (apiConfig.matches(SAMSUNG_ELM)) {
            strategy = SAMSUNG_RC_V1;
        } else if (apiConfig.matches(SONY_MDM8)) {
            strategy = SONY_DEVICE_CONTROL;
        } else if (apiConfig.hasInjectionPermissions() && apiConfig.hasScreenCapture()) {
            // For example, SDK 21 (LOLLIPOP) or later gives VIRTUAL_DISPLAY, and SDK 19 gives
            // ANDROID_RC_PLUS.
            strategy = apiConfig.sdkVersion() >= LOLLIPOP ? VIRTUAL_DISPLAY : ANDROID_RC_PLUS;
        } else if (apiConfig.isRemoteControlEligible()) {
            final String deviceSerial = getDeviceSerial();

            // A non-empty stored server version accepted by SupportedVersionChecker forces NONE
            // and overrides media projection too. An empty one skips this test, and it also makes
            // the Zebra check read the version from its preferences file.
            if (!StringUtils2.isEmpty(deviceSerial) && SupportedVersionChecker.isSupportedVersion(deviceSerial)) {
                strategy = NONE;
            } else if (isAfwCompatible(apiConfig)) {
                strategy = VIRTUAL_DISPLAY;
            } else if (apiConfig.matches(ZEBRA_EMDK) && apiConfig.sdkVersion() >= android.os.Build.VERSION_CODES.O &&
                    ZebraInjectionSupport.isInjectionServiceAvailable(context, deviceSerial)) {
                // Reached only for Zebra EMDK on Android O (SDK 26) or later, with a resolvable
                // injection service and a supported version. Otherwise the starting choice stands.
                strategy = ZEBRA_RC;
            }
        }

        return strategy;
    }

    protected boolean hasPermissions() {
        return permissionChecker.arePermissionsGranted(REQUIRED_PERMISSIONS);
    }

    protected boolean isMediaProjectionAvailable() {
        return MediaProjectionDisplay.isMediaProjectionSupported(context);
    }

    protected String getDeviceSerial() {
        // Returns the stored server version, which selectStrategy hands to SupportedVersionChecker
        // and ZebraInjectionSupport.
        return remoteControlConfig.getServerVersion();
    }

    @Override
    public List<RcPlusVariant> supportedStrategies(final ApiConfiguration apiConfig) {
        List<RcPlusVariant> baseStrategies = baseStrategies(apiConfig);
        // && binds tighter than ||, so this reads as (injection and capture) or permissions or
        // detection. isDetected runs only when both earlier tests fail.
        if (apiConfig.hasInjectionPermissions() && apiConfig.hasScreenCapture()
                || hasPermissions()
                || isDetected()) {
            // The two SDK tests overlap. SDK 21 to 23 get both VIRTUAL_DISPLAY and
            // ANDROID_RC_PLUS, SDK 24 and up get only the first, and below 21 only the second.
            if (apiConfig.sdkVersion() >= LOLLIPOP) {
                baseStrategies.add(VIRTUAL_DISPLAY);
            }

            if (apiConfig.sdkVersion() <= M) {
                baseStrategies.add(ANDROID_RC_PLUS);
            }
        }

        if (isMediaProjectionAvailable()) {
            // Added last, so the list order is vendor variants, then display variants, then media
            // projection.
            baseStrategies.add(ANDROID_MEDIA_PROJECTION);
        }

        return baseStrategies;
    }

    protected boolean isInjectionEnabled() {
        final String defaultInjectionPref = "0";
        // An absent value defaults to "0". Only a trimmed value of exactly "1" enables injection,
        // so " 1 " counts but "true" does not.
        String injectionPref = injectionPrefs.getOptionalString("").or(defaultInjectionPref);
        return "1".equals(injectionPref.trim());
    }

    private boolean isAfwCompatible(final ApiConfiguration apiConfig) {
        boolean allGood = false;
        // Fully managed devices need the permissions or a detected service. Managed profiles need
        // both a detected service and injection enabled in preferences. Any other model is not
        // compatible.
        if (apiConfig.matches(AFW_MANAGED_DEVICE) || apiConfig.matches(AFW_COPE_MANAGED_DEVICE)) {
            allGood = hasPermissions() || isDetected();
        } else if (apiConfig.matches(AFW_MANAGED_PROFILE) || apiConfig.matches(AFW_COPE_MANAGED_PROFILE)
                || apiConfig.matches(AFW_ORGANIZATION_OWNED_MANAGED_PROFILE)) {
            allGood = isDetected() && isInjectionEnabled();
        }
        return allGood;
    }

    private static List<RcPlusVariant> baseStrategies(final ApiConfiguration apiConfig) {
        // Builds a new mutable list on each call, which supportedStrategies then appends to.
        final List<RcPlusVariant> supportedStrategies = new ArrayList<>();

        if (apiConfig.matches(SAMSUNG_ELM)) {
            supportedStrategies.add(SAMSUNG_RC_V1);
        }

        if (apiConfig.matches(SONY_MDM8)) {
            supportedStrategies.add(SONY_DEVICE_CONTROL);
        }

        // Uses the same Android O threshold as the Zebra branch of selectStrategy, but without the
        // service or version check.
        if (apiConfig.matches(ZEBRA_EMDK) && apiConfig.sdkVersion() >= android.os.Build.VERSION_CODES.O) {
            supportedStrategies.add(ZEBRA_RC);
        }
        return supportedStrategies;
    }

}
