/*
 * Writes the account setting's value either into the local settings store as an int or to the
 * device owner service as a decimal string.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.account.AccountSettings;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class ProfileSettingsWriter {

    private final SettingsStore settings;
    private final DeviceOwnerAgentService deviceOwner;

    @Inject
    public ProfileSettingsWriter(SettingsStore store, DeviceOwnerAgentService deviceOwner){
        this.settings=store;
        this.deviceOwner=deviceOwner;
    }

    void writeIntSetting(int value){
        // Stores the raw int under AccountSettings.STORAGE_KEY in the local settings store.
        settings.updateEntry(AccountSettings.STORAGE_KEY, SettingValue.fromInt(value));
    }

    void writeStringSetting(int value){
        // The key's name and sub-key are sent as separate strings; for a value of 0 the service
        // receives "0".
        final String storageName=AccountSettings.STORAGE_KEY.getName();
        final String settingName=AccountSettings.STORAGE_KEY.getSubKey();
        deviceOwner.updateSetting(storageName, settingName, String.valueOf(value));
    }
}
