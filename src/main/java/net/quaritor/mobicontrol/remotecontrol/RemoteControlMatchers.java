package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.RcPlusVariant;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.platform.AndroidVersion;

/**
 * Utility class containing all implemented {@link net.quaritor.mobicontrol.remotecontrol.RemoteControlMatcher} instances.
 */
public final class RemoteControlMatchers {

    private RemoteControlMatchers() {
    }

    /**
     * Simply match everything.
     *
     * @return matcher which return true always, no matter what arguments are passed
     */
    public static RemoteControlMatcher alwaysMatch() {
        return (remoteControlVariant, mdmApiConfiguration) -> matchAll(remoteControlVariant, mdmApiConfiguration);
    }

    /**
     * Matches the Samsung rc variant.
     *
     * @return matcher which matches if RcPlusVariant is {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#SAMSUNG_RC_V1}
     */
    public static RemoteControlMatcher samsungRcV1Matcher() {
        return (remoteControlVariant, mdmApiConfiguration) -> isSamsungRcV1(remoteControlVariant, mdmApiConfiguration);
    }

    /**
     * Matches {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#SAMSUNG_RC_V1} variant with Android Oreo.
     *
     * @return matcher to check SAMSUNG_RC_V1 variant with Android Oreo
     */
    public static RemoteControlMatcher samsungRcV1OreoMatcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return rcPlusVariant == RcPlusVariant.SAMSUNG_RC_V1
                        && mdmApiConfiguration.getSdkVersion() >= AndroidVersion.OREO.getVersion();
            }
        };
    }

	/**
	 * To match the SONY platform with android version 8 and above
	 *
	 * @return the Remote API Matcher
	 */
	public static RemoteControlMatcher sonyMediaProjectionMatcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return mdmApiConfiguration.hasAny(new DeviceModel[]{DeviceModel.SONY_MDM8}) &&
                        (rcPlusVariant == RcPlusVariant.ANDROID_MEDIA_PROJECTION ||
                                rcPlusVariant == RcPlusVariant.SONY_DEVICE_CONTROL) &&
                        mdmApiConfiguration.getSdkVersion() >= AndroidVersion.OREO.getVersion();
            }
        };
    }

	/**
	 * To match the SONY platform with media projection or Sony device control on any android version
	 *
	 * @return the Remote API Matcher
	 */
	public static RemoteControlMatcher sonyMediaProjectionAnyMatcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return mdmApiConfiguration.hasAny(new DeviceModel[]{DeviceModel.SONY_MDM8}) &&
                        (rcPlusVariant == RcPlusVariant.ANDROID_MEDIA_PROJECTION ||
                                rcPlusVariant == RcPlusVariant.SONY_DEVICE_CONTROL);
            }
        };
    }

    /**
     * Matches {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#ANDROID_RC_PLUS} or
     * {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#VIRTUAL_DISPLAY} with Android version Oreo and above.
     *
     * @return matcher to check Android RC Plus version with Oreo and above
     */
    public static RemoteControlMatcher rcPlusOreoMatcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return (rcPlusVariant == RcPlusVariant.ANDROID_RC_PLUS || rcPlusVariant == RcPlusVariant.VIRTUAL_DISPLAY)
                        && mdmApiConfiguration.getSdkVersion() >= AndroidVersion.OREO.getVersion();
            }
        };
    }

    /**
     * Matches {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#ANDROID_RC_PLUS} or
     * {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#VIRTUAL_DISPLAY} with Android version Jelly bean and above.
     *
     * @return matcher to check Android RC Plus version with Jelly bean and above
     */
    public static RemoteControlMatcher rcPlusJellyBeanMatcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return (rcPlusVariant == RcPlusVariant.ANDROID_RC_PLUS || rcPlusVariant == RcPlusVariant.VIRTUAL_DISPLAY)
                        && mdmApiConfiguration.getSdkVersion() >= AndroidVersion.JELLY_BEAN.getVersion();
            }
        };
    }

    private static boolean isRcPlus(RcPlusVariant remoteControlVariant, ApiConfiguration mdmApiConfiguration) {
        return remoteControlVariant == RcPlusVariant.ANDROID_RC_PLUS;
    }

    /**
     * Matches {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#ANDROID_RC_PLUS} on any Android version.
     *
     * @return matcher to check Android RC Plus variant
     */
    public static RemoteControlMatcher rcPlusMatcher() {
        return (remoteControlVariant, mdmApiConfiguration) -> isRcPlus(remoteControlVariant, mdmApiConfiguration);
    }

	/**
	 * Matches no rc variant or media projection on API 29 and above, for configurations flagged for it or Sony devices.
	 *
	 * @return the Remote control Matcher
	 */
	public static RemoteControlMatcher api29Matcher() {

        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return (mdmApiConfiguration.isApi29MediaProjectionSupported() || RemoteControlMatchers.isSonyDevice(mdmApiConfiguration))
                        && RemoteControlMatchers.isNoneOrMediaProjection(rcPlusVariant)
                        && mdmApiConfiguration.getSdkVersion() >= 29;
            }
        };
    }

	/**
	 * Matches no rc variant or media projection on API 26 and above, for configurations flagged for it or Sony devices.
	 *
	 * @return the RemoteControl Matcher
	 */
	public static RemoteControlMatcher api26Matcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
            	return (mdmApiConfiguration.isMediaProjectionSupported() || RemoteControlMatchers.isSonyDevice(mdmApiConfiguration))
                            && RemoteControlMatchers.isNoneOrMediaProjection(rcPlusVariant)
                            && mdmApiConfiguration.getSdkVersion() >= 26;
            }
        };
    }

    /**
     * Matches no rc variant or media projection on API 21 and above, for configurations flagged for it or Sony devices.
     *
     * @return the Remote Control Matcher
     */
    public static RemoteControlMatcher api21Matcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return (mdmApiConfiguration.isMediaProjectionSupported() || RemoteControlMatchers.isSonyDevice(mdmApiConfiguration))
                        && RemoteControlMatchers.isNoneOrMediaProjection(rcPlusVariant)
                        && mdmApiConfiguration.getSdkVersion() >= 21;
            }
        };
    }

    /**
     * Matches {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#ZEBRA_RC} with Android Oreo.
     *
     * @return matcher to check ZEBRA_RC variant with Android Oreo
     */
    public static RemoteControlMatcher zebraOreoMatcher() {
        return new RemoteControlMatcher() {
            @Override
            public boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration) {
                return rcPlusVariant == RcPlusVariant.ZEBRA_RC && mdmApiConfiguration.getSdkVersion() >= AndroidVersion.OREO.getVersion();
            }
        };
    }

    /**
     * Check if the {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant} being {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#NONE} or
     * {@link net.quaritor.mobicontrol.apiconfig.RcPlusVariant#ANDROID_MEDIA_PROJECTION}
     *
     * @param rcPlusVariant the rc variant
     * @return true if the variant is supported
     */
    private static boolean isNoneOrMediaProjection(RcPlusVariant rcPlusVariant) {
        return rcPlusVariant == RcPlusVariant.NONE || rcPlusVariant == RcPlusVariant.ANDROID_MEDIA_PROJECTION;
    }

    /**
     * @param mdmApiConfiguration the mdmApiConfiguration
     * @return true if mdm is SONY devices otherwise false;
     */
    private static boolean isSonyDevice(ApiConfiguration mdmApiConfiguration) {
        return mdmApiConfiguration.getVendor() == Vendor.SONY;
    }

    private static boolean isSamsungRcV1(RcPlusVariant remoteControlVariant, ApiConfiguration mdmApiConfiguration) {
        return remoteControlVariant == RcPlusVariant.SAMSUNG_RC_V1;
    }

    private static boolean matchAll(RcPlusVariant remoteControlVariant, ApiConfiguration mdmApiConfiguration) {
        return true;
    }
}
