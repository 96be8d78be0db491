/*
 * Carries out a pending license activation. When the hosting activity is created, the fragment
 * injects its own fields. When the base class runs the pending action, the fragment reads a
 * license key from its arguments and hands it to the license state processor.
 */
package net.quaritor.mobicontrol.license.fragment;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.license.SamsungLicenseStateProcessor;
import net.quaritor.mobicontrol.pendingaction.fragments.PendingActionHandlerFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElmLicensePendingActionFragment extends PendingActionHandlerFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(ElmLicensePendingActionFragment.class);

    @Inject
    private SamsungLicenseStateProcessor licenseStateProcessor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Field injection happens here, after the base setup, so licenseStateProcessor stays null
        // until this call has run.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        LOGGER.debug("Activating license");

        final Bundle arguments = getArguments();
        // With no arguments bundle, the action logs an error and returns without requesting
        // activation.
        if (arguments == null) {
            LOGGER.error("Unexpected null arguments");
            return;
        }
        // Bundle.getString returns null for a missing "license" entry, and that null key is still
        // passed to the processor.
        final String licenseKey = arguments.getString("license");
        licenseStateProcessor.onLicenseActivationRequest(licenseKey);

        LOGGER.debug("Activation done");
    }
}
