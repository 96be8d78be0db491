/*
 * Starts COPE managed-profile provisioning once and turns its outcome into a success or failure
 * report on CopeViewModel. onActivityCreated gets the view model and intent factory from the
 * injector. On first creation only, it builds the intent from the repository's affiliation id and
 * starts it for a result. A null intent, or one no activity can handle, is reported as a failure
 * at once. onActivityResult reports success only for this request code with RESULT_OK.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.cope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts COPE managed profile provisioning and reports its result to the view model.
 */
public class CopeProvisioningFragment extends BaseEnrollmentFragment {

    private static final Logger logger = LoggerFactory.getLogger(CopeProvisioningFragment.class);

    /**
     * Matched in onActivityResult; any value works as long as both sides use it.
     */
    private static final int REQUEST_CODE_PROVISION = 2815;

    private CopeViewModel viewModel;

    private CopeIntentFactory intentFactory;

    public static CopeProvisioningFragment newInstance() {
        return new CopeProvisioningFragment();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Context context = getContext();
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        viewModel = ViewModelProviders.of(this, Injectors.getInjector(context).getInstance(CopeViewModelFactory.class))
                .get(CopeViewModel.class);

        intentFactory = Injectors.getInjector(context).getInstance(CopeIntentFactory.class);

        if (savedInstanceState != null) {
            // Provisioning was already started before the host was recreated.
            return;
        }

        final Intent intent = createProvisioningIntent(context);
        // resolveActivity is null when no component handles the intent; checking first avoids
        // ActivityNotFoundException from startActivityForResult.
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            logger.error("Provisioning is not supported!");
            viewModel.reportFailure();
            return;
        }

        logger.debug("Starting provisioning");
        startActivityForResult(intent, REQUEST_CODE_PROVISION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("resultCode: {}", resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions must hold. For example, code 2815 with RESULT_CANCELED, or any other
        // request code, is reported as a failure.
        if (requestCode == REQUEST_CODE_PROVISION && resultCode == Activity.RESULT_OK) {
            viewModel.reportSuccess();
        } else {
            logger.error("Did not receive expected result");
            viewModel.reportFailure();
        }
    }

    private Intent createProvisioningIntent(final Context context) {
        try {
            // A RuntimeException from building the intent or reading the affiliation id becomes
            // null, which the caller reports as a failure.
            return intentFactory.buildCopeIntent(context, viewModel.getAffiliationId());
        } catch (RuntimeException e) {
            logger.error("Device doesn't support COPE", e);
            return null;
        }
    }
}
