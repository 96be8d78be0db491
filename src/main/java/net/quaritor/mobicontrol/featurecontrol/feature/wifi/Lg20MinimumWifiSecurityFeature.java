/*
 * Enforces a minimum Wi-Fi security level on LG devices through LgMdmPolicy, driven by the integer
 * setting MinimumWifiSecurityLevel. apply first makes sure device admin is enabled. It then reads
 * the device level, converts it to the app scale with LgWifiSecurityLevel, and writes the
 * configured level back only when the two differ. Rollback writes 0, which is also the target when
 * the setting holds no integer. Service errors are logged and rethrown as FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.adminservice.client.SotiAdminPolicy;
import net.quaritor.mobicontrol.adminservice.client.exception.AdminServiceException;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RollbackFeature;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.lg.mdm.service.exception.LgMdmException;
import net.quaritor.mobicontrol.lg.mdm.service.policy.LgMdmPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Lg20MinimumWifiSecurityFeature extends RollbackFeature {
    private static final String SETTING_NAME = "MinimumWifiSecurityLevel";
    private static final Key2 SETTING_KEY = Key2.of("DeviceFeature", SETTING_NAME);
    private final SettingsStore settingsStorage;
    private final LgMdmPolicy lgSecurityStore;
    private final SotiAdminPolicy deviceAdminHelper;

    @Inject
    public Lg20MinimumWifiSecurityFeature(final SettingsStore settingsStorage,
                                          final LgMdmPolicy lgSecurityStore,
                                          final SotiAdminPolicy deviceAdminHelper) {
        this.settingsStorage = settingsStorage;
        this.lgSecurityStore = lgSecurityStore;
        this.deviceAdminHelper = deviceAdminHelper;
    }

    @Override
    public Set<String> getKeys() {
        return ImmutableSet.of(SETTING_NAME);
    }

    @Override
    public void apply() throws FeatureException {
        try {
            // If enabling device admin fails, apply stops with FeatureException before any level
            // is read or written.
            if (!deviceAdminHelper.isAdminEnabled()) {
                deviceAdminHelper.enableAdmin();
            }
        } catch (AdminServiceException exception) {
            logger().error("[apply] Could not start device admin activity", exception);
            throw new FeatureException(exception);
        }

        int currentLevel = readSecurityLevel();
        // When the entry holds no integer, or(0) makes the target 0, so apply then clears the
        // restriction just as rollback does.
        int targetLevel = settingsStorage.getEntry(SETTING_KEY)
                .getInteger()
                .or(0);

        // Both values are on the app scale, because readSecurityLevel converts the device value
        // first. For example, a setting of 2 against a device level that maps to 2 causes no
        // write.
        if (currentLevel != targetLevel) {
            writeSecurityLevel(targetLevel);
        }
    }

    @Override
    public boolean isRollbackNeeded() throws FeatureException {
        // Any non-zero level read from the device means a restriction is still in place.
        return readSecurityLevel() != 0;
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        writeSecurityLevel(0);
    }

    private int readSecurityLevel() throws FeatureException {
        try {
            return LgWifiSecurityLevel.fromLgLevel(lgSecurityStore.getWiFiSecurityLevel())
                    .getMcLevel();
        } catch (LgMdmException exception) {
            logger().error("[isWipeNeeded] Could not get current feature state", exception);
            throw new FeatureException(exception);
        }
    }

    private void writeSecurityLevel(int mcLevel) throws FeatureException {
        try {
            // Reverses readSecurityLevel's mapping, converting the app level to the LG value
            // before it is written.
            int lgLevel = LgWifiSecurityLevel.fromMcLevel(mcLevel)
                    .getLgLevel();
            lgSecurityStore.setWiFiSecurityLevel(lgLevel);
        } catch (LgMdmException exception) {
            logger().error("[setFeatureState] Could not set feature state", exception);
            throw new FeatureException(exception);
        }
    }

    /**
     * Looks the logger up on every call, under a fixed name rather than this class.
     */
    private static Logger logger() {
        return LoggerFactory.getLogger("LgSotiMdm20MinimumWifiSecurityLevelFeature");
    }

}
