package net.quaritor.mobicontrol.afw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the platform's provisioning screen and hands its result to the AfwProvisioner.
 */
public class AfwProvisioningActivity extends Activity {
    private static final Logger LOGGER = LoggerFactory.getLogger(AfwProvisioningActivity.class);
    static final int REQUEST_PROVISIONING = 1;

    private AfwProvisioner provisioner;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provisioner = ApplicationStateAccessor.getInjector2().getInstance(AfwProvisioner.class);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(provisioner.createProvisioningIntent(), REQUEST_PROVISIONING);
        } catch (final ActivityNotFoundException e) {
            LOGGER.error("The device offers no provisioning screen", e);
            provisioner.skipActivityProvisioning(this, RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROVISIONING) {
            provisioner.onProvisioningResult(resultCode);
            finish();
        }
    }
}
