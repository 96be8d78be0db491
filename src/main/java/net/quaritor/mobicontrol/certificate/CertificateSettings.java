package net.quaritor.mobicontrol.certificate;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Certificates the agent installed, kept in the "Certificates" settings section: the alias with
 * the MD5 of the password it was installed with.
 */
public class CertificateSettings {

    static final String SECTION = "Certificates";

    private final SettingsStore settings;

    @Inject
    public CertificateSettings(final SettingsStore settings) {
        this.settings = settings;
    }

    public void saveInstalled(final String alias, final String passwordMd5) {
        settings.updateEntry(Key2.of(SECTION, alias), SettingValue.of(passwordMd5));
    }

    public Optional<String> getPasswordMd5(final String alias) {
        return settings.getEntry(Key2.of(SECTION, alias)).getString();
    }

    public void removeInstalled(final String alias) {
        settings.removeEntry(Key2.of(SECTION, alias));
    }
}
