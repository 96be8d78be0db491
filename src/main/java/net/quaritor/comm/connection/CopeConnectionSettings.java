/*
 * Extends the default settings so that a change to device ID, account type, name, site, class,
 * user email or token URL is first stored locally. The same value is then passed to
 * CopeService.isPolicyAllowed with the key's name and sub-key, but only while AfwPreferences
 * reports COPE mode. All other operations are inherited unchanged. The base class's readFrom and
 * loadFrom call these overridden setters, so restoring a backup or snapshot also forwards the
 * restored values.
 */
package net.quaritor.comm.connection;

import com.google.inject.Inject;

import net.quaritor.comm.host.HostResolver;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.log.Logger2;

public class CopeConnectionSettings extends DefaultConnectionSettings {
    private final Logger2 logger2;
    private final CopeService sender;
    private final AfwPreferences afwPreferences;

    @Inject
    public CopeConnectionSettings(Logger2 logger2, SettingsStore store, InternalModeSettings internalModeSettings,
            HostResolver hostResolver, CopeService sender, AfwPreferences afwPreferences, ServerUpgradeHandler upgradeHandler) {
        super(logger2, store, internalModeSettings, hostResolver, upgradeHandler);
        this.logger2 = logger2;
        this.sender = sender;
        this.afwPreferences = afwPreferences;
    }

    @Override
    public void setDeviceId(String deviceId) {
        super.setDeviceId(deviceId);
        sendSetting(deviceIdKey, deviceId);
    }

    @Override
    public void setAccountType(AndroidWorkAccountType accountType) {
        super.setAccountType(accountType);
        sendSetting(accountTypeKey, String.valueOf(accountType.toInt()));
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        sendSetting(deviceNameKey, deviceName);
    }

    @Override
    public void setSiteName(String siteName) {
        super.setSiteName(siteName);
        sendSetting(siteNameKey, siteName);
    }

    @Override
    public void setDeviceClass(String deviceClass) {
        super.setDeviceClass(deviceClass);
        sendSetting(deviceClassKey, deviceClass);
    }

    @Override
    public void setUserEmail(String userEmail) {
        super.setUserEmail(userEmail);
        // A null email makes super remove the stored entry, but it is forwarded as an empty
        // string.
        if (userEmail == null) {
            sendSetting(userEmailKey, "");
        } else {
            sendSetting(userEmailKey, userEmail);
        }
    }

    @Override
    public void setAccountTokenUrl(String token) {
        super.setAccountTokenUrl(token);
        // A null token makes super remove the stored entry, but only a debug line is logged and
        // nothing is forwarded.
        if (token == null) {
            logger2.debug("[CopeManagedDeviceConnectionSettings][setManagedGooglePlayAccountRequestToken] empty token");
        } else {
            sendSetting(accountTokenUrlKey, token);
        }
    }

    private void sendSetting(Key2 key, String value) {
        if (afwPreferences.isCope()) {
            // The boolean result is discarded. Outside COPE mode nothing is sent at all.
            sender.isPolicyAllowed(key.getName(), key.getSubKey(), value);
        }
    }
}
