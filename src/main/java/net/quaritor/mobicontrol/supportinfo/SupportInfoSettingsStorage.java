package net.quaritor.mobicontrol.supportinfo;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The support contact the administrator configures (company name, phone, e-mail, logo file), read
 * from the settings store; empty strings where none is set.
 */
public class SupportInfoSettingsStorage {

    static final String SECTION = "SupportInfo";
    static final Key2 COMPANY_NAME = Key2.of(SECTION, "CompanyName");
    static final Key2 PHONE = Key2.of(SECTION, "Phone");
    static final Key2 EMAIL = Key2.of(SECTION, "Email");
    static final Key2 ICON_PATH = Key2.of(SECTION, "IconPath");

    private final SettingsStore settingsStore;

    @Inject
    public SupportInfoSettingsStorage(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    private String read(final Key2 key) {
        return settingsStore.getEntry(key).getString().or("");
    }

    public String getCompanyName() {
        return read(COMPANY_NAME);
    }

    public String getSupportPhone() {
        return read(PHONE);
    }

    /** The content provider's name for the support phone. */
    public String getCompanyTelephoneNumber() {
        return getSupportPhone();
    }

    public String getSupportEmail() {
        return read(EMAIL);
    }

    /** The content provider's name for the support e-mail. */
    public String getCompanyEmail() {
        return getSupportEmail();
    }

    public String getCompanyIconPath() {
        return read(ICON_PATH);
    }
}
