/*
 * Maps a profile status to a color resource and a string resource for display. There are two sets
 * of maps, and a feature toggle read on every call picks which set is used. A status missing from
 * the chosen map gets a fallback resource.
 */
package net.quaritor.mobicontrol.ui.profiles;

import java.util.Map;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.collection.map.MapBuilder;
import net.quaritor.mobicontrol.services.profile.data.ProfileStatus;

public final class ProfileUtils {
    /**
     * Only four statuses have colors here; all others, such as pending or not installed, get the
     * fallback color.
     */
    private static final Map<ProfileStatus, Integer> OLD_STATUS_COLOR = MapBuilder.of(
            ProfileStatus.INSTALLED, R.color.details_secondary_good,
            ProfileStatus.INSTALLED_PARTIALLY, R.color.details_secondary_soso,
            ProfileStatus.INSTALL_FAILED, R.color.details_secondary_bad,
            ProfileStatus.ADMINISTRATIVELY_REMOVED, R.color.details_secondary_bad);
    private static final Map<ProfileStatus, Integer> STATUS_COLOR = MapBuilder.of(
            ProfileStatus.INSTALLED, R.color.details_secondary_good,
            ProfileStatus.INSTALLED_PARTIALLY, R.color.profiles_partially_installed,
            ProfileStatus.INSTALL_FAILED, R.color.details_secondary_bad,
            ProfileStatus.ADMINISTRATIVELY_REMOVED, R.color.details_secondary_bad);
    private static final Map<ProfileStatus, Integer> OLD_STATUS_TEXT = MapBuilder.of(
            ProfileStatus.UNKNOWN, R.string.profile_status_unknown,
            ProfileStatus.INSTALL_PENDING, R.string.profile_status_install_pending,
            ProfileStatus.INSTALL_FAILED, R.string.profile_status_install_failed,
            ProfileStatus.INSTALLED, R.string.profile_status_installed,
            ProfileStatus.INSTALLED_PARTIALLY, R.string.profile_status_installed_partially,
            ProfileStatus.REMOVAL_PENDING, R.string.profile_status_removal_pending,
            ProfileStatus.REMOVAL_FAILED, R.string.profile_status_removal_failed,
            ProfileStatus.NOT_INSTALLED, R.string.profile_status_not_installed,
            ProfileStatus.ADMINISTRATIVELY_REMOVED, R.string.profile_status_admin_removed,
            ProfileStatus.INSTALLATION_DISABLED, R.string.profile_status_install_disabled);
    /**
     * Same keys as OLD_STATUS_TEXT; only the pending-install and partially-installed entries point
     * to different strings.
     */
    private static final Map<ProfileStatus, Integer> STATUS_TEXT = MapBuilder.of(
            ProfileStatus.UNKNOWN, R.string.profile_status_unknown,
            ProfileStatus.INSTALL_PENDING, R.string.profile_pending_install,
            ProfileStatus.INSTALL_FAILED, R.string.profile_status_install_failed,
            ProfileStatus.INSTALLED, R.string.profile_status_installed,
            ProfileStatus.INSTALLED_PARTIALLY, R.string.profile_partially_installed,
            ProfileStatus.REMOVAL_PENDING, R.string.profile_status_removal_pending,
            ProfileStatus.REMOVAL_FAILED, R.string.profile_status_removal_failed,
            ProfileStatus.NOT_INSTALLED, R.string.profile_status_not_installed,
            ProfileStatus.ADMINISTRATIVELY_REMOVED, R.string.profile_status_admin_removed,
            ProfileStatus.INSTALLATION_DISABLED, R.string.profile_status_install_disabled);

    private ProfileUtils(){}

    /**
     * With the toggle on, partially installed gets its own color and the fallback is
     * secondary_grey_text_color; with it off, the fallback is details_secondary. Example:
     * INSTALL_PENDING has no color entry in either map, so it returns whichever fallback applies.
     */
    public static int getColorForStatus(final ProfileStatus profileStatus) {
        if (ToggleRouter.isEnabled("MC-55736")) {
            return STATUS_COLOR.containsKey(profileStatus) ? STATUS_COLOR.get(profileStatus) : R.color.secondary_grey_text_color;
        }
        return OLD_STATUS_COLOR.containsKey(profileStatus) ? OLD_STATUS_COLOR.get(profileStatus) : R.color.details_secondary;
    }

    /**
     * Both text maps list the same ten statuses, so the profile_status_unknown fallback applies
     * only to a status outside that set.
     */
    public static int getTextForStatus(final ProfileStatus profileStatus) {
        if (ToggleRouter.isEnabled("MC-55736")) {
            return STATUS_TEXT.containsKey(profileStatus) ? STATUS_TEXT.get(profileStatus) : R.string.profile_status_unknown;
        }
        return OLD_STATUS_TEXT.containsKey(profileStatus) ? OLD_STATUS_TEXT.get(profileStatus) : R.string.profile_status_unknown;
    }

}
