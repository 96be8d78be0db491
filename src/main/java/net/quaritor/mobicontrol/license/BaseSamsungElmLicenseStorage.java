/*
 * Persists one ELM license's data in two stores. The license key lives in preferences, under a
 * preference named after the section. State, the initial-activation flag, the network failure
 * flag, the revoke check time and the offline activation marker live in the settings store,
 * grouped under the same section name. Subclasses pass in the section name and the license type,
 * and clean wipes both stores. Missing entries fall back to defaults: state from the int 0, revoke
 * time at the epoch and network failure false.
 */
package net.quaritor.mobicontrol.license;

import java.util.Date;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

public abstract class BaseSamsungElmLicenseStorage implements SamsungLicenseStorage {

    private final SettingsStore storage;
    private final Preferences preferences;
    private final String sectionName;
    private final ElmLicenseType elmLicenseType;

    private final Key2 licenseStateKey;
    protected final Key2 isInitialActivation;
    private final Key2 licenseNetworkFailure;
    private final Key2 revokeCheckKey;
    private final Key2 klatActivatedKey;

    protected BaseSamsungElmLicenseStorage(final SettingsStore storage, final PreferencesFactory preferencesFactory, final String sectionName,
                                           final ElmLicenseType elmLicenseType) {
        this.storage = storage;
        this.preferences = preferencesFactory.getPreferences(sectionName);
        this.sectionName = sectionName;
        this.elmLicenseType = elmLicenseType;

        // Every key shares sectionName as its group, which lets clean drop all of them with one
        // removeGroup call.
        this.licenseStateKey = Key2.of(sectionName, "State");
        this.isInitialActivation = Key2.of(sectionName, "isInitialActivation");
        this.licenseNetworkFailure = Key2.of(sectionName, "hasNetworkFailed");
        this.revokeCheckKey = Key2.of(sectionName, "RevokeCheckTime");
        this.klatActivatedKey = Key2.of(sectionName, "KLATActivated");
    }

    @Override
    public LicenseState getLicenseState(){
        // An absent entry reads as 0, so the result is whatever LicenseState.fromInt maps 0 to.
        return LicenseState.fromInt(storage.getEntry(licenseStateKey)
                .getInteger()
                .or(0));
    }

    @Override
    public void setLicenseState(LicenseState licenseState){
        // Writing ACTIVE while in initial activation also clears the initial-activation flag;
        // later ACTIVE writes leave that flag alone.
        if(isInitialActivation() && licenseState == LicenseState.ACTIVE){
            initialActivationComplete();
        }
        storage.updateEntry(licenseStateKey, SettingValue.fromInt(licenseState.asInt()));
    }

    @Override
    public void storeKey(String elmLicenseKey){
        preferences.apply(new PreferencesEditor(false).putString(sectionName, elmLicenseKey));
    }

    @Override
    public String getKey(){
        // Returns an empty string when no key has been stored.
        return this.preferences.getString(sectionName, "");
    }

    @Override
    public void clean(){
        // Applies an editor built with true and no entries to the preferences, then removes the
        // whole settings group, taking every key built in the constructor with it.
        preferences.apply(new PreferencesEditor(true));
        storage.removeGroup(sectionName);
    }

    @Override
    public Date getRevokeTime() {
        // With no stored time the result is new Date(0), the earliest possible date.
        return storage.getEntry(revokeCheckKey).getDate().or(new Date(0));
    }

    @Override
    public void setRevokeTime(long time) {
        // time is taken as milliseconds since the epoch, as the Date constructor expects.
        storage.updateEntry(revokeCheckKey, SettingValue.fromDate(new Date(time)));
    }

    @Override
    public void setNetworkFailureFlag(boolean state) {
        storage.updateEntry(licenseNetworkFailure, SettingValue.fromBoolean(state));
    }

    @Override
    public boolean isNetworkFailureFlagSet() {
        return storage.getEntry(licenseNetworkFailure).getBoolean().or(false);
    }

    @Override
    public boolean isOfflineActivated(){
        // The offline marker is stored as a LicenseState integer. Only a value that maps to ACTIVE
        // counts, and an absent entry reads as 0.
        return LicenseState.ACTIVE == LicenseState.fromInt(storage.getEntry(klatActivatedKey).getInteger().or(0));
    }

    /**
     * Lets subclasses store their own keys in the same settings store.
     */
    protected SettingsStore getStorage(){
        return this.storage;
    }

    private void initialActivationComplete(){
        storage.updateEntry(isInitialActivation, SettingValue.fromBoolean(false));
    }

    @Override
    public ElmLicenseType getElmLicenseType(){
        return this.elmLicenseType;
    }
}
