/*
 * Enforces a minimum Wi-Fi security level by disabling configured networks whose security mode is
 * below a level held in memory. apply copies the MinimumWifiSecurityLevel setting into that level.
 * It then either starts filtering on the executor and listens for supplicant and hotspot state
 * broadcasts, or stops listening and restores the networks it disabled. Each disabled SSID is
 * recorded in a preference file; that record drives re-enabling and is wiped when filtering ends.
 * handleActiveWifi and handleWifiChange recheck the current network or a newly added or updated
 * one.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.appcontrol.PreferenceAccessException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.wifi.WifiProfile;
import net.quaritor.mobicontrol.wifi.WifiProfileFactory;
import net.quaritor.mobicontrol.wifi.WifiProfileMapper;
import net.quaritor.mobicontrol.wifi.WifiProfileUtils;
import net.quaritor.mobicontrol.wifi.WifiStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinimumWifiSecurityFeature extends WifiFeatureBase {
    private static final String SETTING_NAME = "MinimumWifiSecurityLevel";
    private static final Key2 SETTING_KEY = Key2.of("DeviceFeature", SETTING_NAME);
    private static final Logger LOGGER = LoggerFactory.getLogger(MinimumWifiSecurityFeature.class);

    private final ExecutorService executor;
    private final WifiProfileMapper profileMapper;

    /**
     * Kept only in memory and starting at 0, so isFeatureEnabled reports false until apply sets it
     * from the setting.
     */
    private int securityLevel;

    @Inject
    public MinimumWifiSecurityFeature(Context context,
                                      PreferencesFactory preferencesFactory,
                                      ExecutorService executor,
                                      WifiStore wifiStore,
                                      WifiProfileMapper profileMapper,
                                      WifiProfileFactory profileFactory,
                                      SettingsStore settingsStorage,
                                      final Toaster toaster,
                                      ExecutionPipeline executionPipeline) {
        super(context, preferencesFactory, wifiStore, profileMapper, profileFactory, settingsStorage, SETTING_NAME, toaster, executionPipeline);
        this.executor = executor;
        this.profileMapper = profileMapper;
        this.securityLevel = 0;
    }

    @Override
    public boolean isFeatureEnabled() {
        return getSecurityLevel() > 0;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(R.string.str_toast_enforce_wifi_min_security);
    }

    @Override
    public void apply() {
        // With no WifiManager, apply does nothing at all, including updating the level and
        // unregistering the receiver.
        if (getWifiManager() == null) {
            return;
        }

        final int currentSecurity = getSecurityLevel();
        // A setting with no integer gives 0, which sends apply down the branch that turns
        // filtering off.
        final int requiredSecurity = getSettingsStorage().getEntry(SETTING_KEY)
                .getInteger()
                .or(0);

        LOGGER.debug("Applying - current security={}, required security={}", currentSecurity, requiredSecurity);

        if (currentSecurity != requiredSecurity) {
            setSecurityLevel(requiredSecurity);
        }

        // Checked after the update, so it reflects the required level just stored.
        if (isFeatureEnabled()) {
            // The filter runs on the executor, so apply returns before any network is disabled,
            // and the task reads the level when it runs.
            executor.submit(this::refreshSecurityFilter);

            // Listen for Wi-Fi state changes
            registerWifiReceiver(new String[]{
                    WifiManager.SUPPLICANT_STATE_CHANGED_ACTION,
                    WifiManager.WIFI_AP_STATE_CHANGED_ACTION
            });
        } else {
            unregisterWifiReceiver();  // Remove Wi-Fi change listener
            // The listener is removed first, then recorded networks are re-enabled asynchronously.
            executor.submit(this::clearFilterState);
        }
    }

    private void refreshSecurityFilter() {
        disableProfilesBelow(getSecurityLevel());
    }

    /**
     * Re-enables only recorded SSIDs, then wipes the record so a later filter pass starts empty;
     * if wiping fails, the error is only logged and the record stays.
     */
    private void clearFilterState() {
        restoreAllowedProfiles();

        try {
            getPreferences(getPreferenceName())
                    .removeAll();
        } catch (final PreferenceAccessException preferenceAccessException) {
            LOGGER.error("Error clearing preference file", preferenceAccessException);
        }
    }

    @Override
    protected void rollbackInternal() {
        // Only the in-memory level changes here; re-enabling networks happens in apply's else
        // branch.
        if (getWifiManager() != null) {
            LOGGER.info("Wiping {} to {}", getKeys(), 0);
            setSecurityLevel(0);
        }
    }

    @Override
    public boolean isRollbackNeeded() {
        return getSecurityLevel() != 0;
    }

    @Override
    protected void handleActiveWifi(WifiInfo currentWifi) {
        LOGGER.debug("Active wifi:\n\t{}", currentWifi);

        // Only connections that isValidConnection accepts are checked, and the configured profile
        // is found by network id, not SSID.
        if (WifiProfileUtils.isValidConnection(currentWifi)) {
            final WifiProfile profile = WifiProfileUtils.findByNetworkId(currentWifi.getNetworkId(), getConfiguredProfiles());

            if (profile == null) {
                LOGGER.warn("No configuration match found to delete (SSID={})", currentWifi.getSSID());
                return;
            }

            final int currentSecurity = WifiProfileUtils.getSecurity(profile).getMode();
            LOGGER.debug("Mode: {}", currentSecurity);

            // A strict less-than, so a mode equal to the level stays usable. For example, level 2
            // disables modes 0 and 1.
            if (currentSecurity < getSecurityLevel()) {
                applyProfileState(profile, false);
            }
        }
    }

    @Override
    protected void handleWifiChange(String bundleKey, String ssid, int networkId) {
        super.handleWifiChange(bundleKey, ssid, networkId);

        // Every change event removes the SSID from the disabled record, whatever its kind, so an
        // added or updated network is judged afresh below.
        try {
            if (getPreferences(getPreferenceName())
                    .hasItem(ssid)) {
                getPreferences(getPreferenceName())
                        .remove(ssid);
            }
        } catch (PreferenceAccessException preferenceAccessException) {
            LOGGER.error("Error reading/writing from preference file", preferenceAccessException);
        }

        // Negative network ids are skipped, and only add and update events are rechecked against
        // the level.
        if (isFeatureEnabled() && networkId >= 0) {
            if ("WIFI_ADD".equals(bundleKey) || "WIFI_UPDATE".equals(bundleKey)) {
                final WifiProfile profile = WifiProfileUtils.findBySsid(ssid, getConfiguredProfiles())
                        .orNull();

                if (WifiProfileUtils.isValidProfile(profile) && WifiProfileUtils.getSecurity(profile).getMode() < getSecurityLevel()) {
                    applyProfileState(profile, false);
                }
            }
        }
    }

    private int getSecurityLevel() {
        return securityLevel;
    }

    private void setSecurityLevel(int securityLevel) {
        // Logs only when the value actually changes.
        if (this.securityLevel != securityLevel) {
            this.securityLevel = securityLevel;
            LOGGER.debug("Minimum Wi-Fi security level updated to {}", securityLevel);
        }
    }

    /**
     * Disables every configured network below activeFilter; networks at or above it are not
     * touched, even if they were disabled earlier.
     */
    private void disableProfilesBelow(final int activeFilter) {
        LOGGER.info("Security filter level: {}", activeFilter);

        for (WifiProfile profile : getConfiguredProfiles()) {
            if (WifiProfileUtils.getSecurity(profile).getMode() < activeFilter) {
                applyProfileState(profile, false);
            }
        }
    }

    /**
     * A profile is enabled only if its SSID is in the record, so networks disabled by other means
     * stay disabled.
     */
    private void restoreAllowedProfiles() {
        for (WifiProfile profile : getConfiguredProfiles()) {
            try {
                if (getPreferences(getPreferenceName())
                        .hasItem(profile.getSsid())) {

                    applyProfileState(profile, true);
                }
            } catch (PreferenceAccessException preferenceAccessException) {
                LOGGER.error("Error reading preference file", preferenceAccessException);
            }
        }
    }

    /**
     * Synchronized on this instance, so executor tasks and Wi-Fi event handlers do not interleave
     * their disconnect, record and disable steps.
     */
    private synchronized void applyProfileState(final WifiProfile profile, final boolean enable) {
        if (enable) {
            // Enable network
            getWifiManager().enableNetwork(profile.getNetworkId(), false);

            LOGGER.debug("Server policy restriction taken off, re-enabled Wi-Fi profile (SSID={})", profile.getSsid());

            // Reconnect if there is no active connection
            if (getWifiManager().getConnectionInfo() == null) {
                getWifiManager().reconnect();
            }
        } else {
            // Reconnect with another access point if currently connected
            boolean flagReconnect = false;
            // The device disconnects only if the network being disabled is the current one; the
            // reconnect happens after the disable, so the device moves to another network.
            WifiInfo info = getWifiManager().getConnectionInfo();

            if (info != null && WifiProfileUtils.isSameSsid(info.getSSID(), profile.getSsid())) {
                getWifiManager().disconnect();
                flagReconnect = true;
            }

            try {
                // The SSID is recorded before the network is disabled. If the write fails, the
                // network is still disabled but is not restored later by restoreAllowedProfiles.
                getPreferences(getPreferenceName()).add(profile.getSsid());
            } catch (PreferenceAccessException preferenceAccessException) {
                LOGGER.error("Error writing to preference file", preferenceAccessException);
            }

            // Disable network so current and future connection attempts are prevented
            getWifiManager().disableNetwork(profile.getNetworkId());

            if (flagReconnect) {
                getWifiManager().reconnect();
            }

            LOGGER.info("Server policies restrict the use of Wi-Fi profile (SSID={}) not meeting the required security level {}",
                    profile.getSsid(),
                    getSecurityLevel());

            // A toast is shown for each network disabled, so one filter pass over three weak
            // networks shows three toasts.
            getToaster().show(getToastMessage());
        }
    }

    /**
     * Fetches the configured networks from WifiManager on every call; nothing is cached between
     * calls.
     */
    private List<WifiProfile> getConfiguredProfiles() {
        return profileMapper.map(getWifiManager().getConfiguredNetworks());
    }
}
