package net.quaritor.ssl;

import java.security.cert.X509Certificate;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import net.quaritor.mobicontrol.appcontrol.ApplicationStarter;

/**
 * Answer to the question whether to correct the device's date: yes opens the date settings.
 */
public class ConfigureSettingsListener implements TrustDialogActionListener {

    private final Activity activity;
    private final ApplicationStarter applicationStartManager;

    public ConfigureSettingsListener(final Activity activity, final ApplicationStarter applicationStartManager) {
        this.activity = activity;
        this.applicationStartManager = applicationStartManager;
    }

    @Override
    public void onClickYes(final X509Certificate trustedCertificate) {
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    @Override
    public void onClickNo() {
        // the connection stays refused
    }
}
