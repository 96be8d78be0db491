/*
 * Base for the terms and conditions screens. It wires the accept and reject buttons, validates
 * through AcceptTermsViewModel, and on success asks the shared EnrollmentViewModel to enroll with
 * the terms URI. Subclasses store the arguments under argUriKey and argHeadingKey and display the
 * terms. Declining, whether by button or because arguments are missing, resets
 * EnrollmentScopeState, exits to enrollment and finishes the activity's affinity. onAttach must
 * run before any button handler because it sets the navigator and both view models.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.terms;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.inject.Injector;

import io.reactivex.disposables.Disposable;

import java.net.URI;
import java.net.URISyntaxException;

import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentViewModel;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentViewModelFactory;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;
import net.quaritor.mobicontrol.newenrollment.ui.Navigator;
import net.quaritor.mobicontrol.newenrollment.ui.NavigatorFactory;
import net.quaritor.mobicontrol.ui.core.ToolbarTitledFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTermsFragment extends BaseEnrollmentFragment implements ToolbarTitledFragment {
    private static final Logger logger = LoggerFactory.getLogger(BaseTermsFragment.class);

    /**
     * Argument keys shared with the subclasses' newInstance methods; the heading value is later
     * passed where a certHash is expected.
     */
    static final String argUriKey = "ARG_URI";
    static final String argHeadingKey = "ARG_HEADING";

    private AcceptTermsViewModel termsViewModel;
    private EnrollmentViewModel sharedViewModel;
    private Navigator navigator;

    private Disposable pendingDisposable;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            Injector injector = Injectors.getInjector(activity);
            navigator = injector.getInstance(NavigatorFactory.class).createNavigator(getActivity());

            sharedViewModel = ViewModelProviders.of(activity, injector.getInstance(EnrollmentViewModelFactory.class)).get(EnrollmentViewModel.class);
            // Scoped to the activity, so the fragments of one activity share a single
            // AcceptTermsViewModel.
            termsViewModel = ViewModelProviders.of(activity, Injectors.getInjector(activity).getInstance(TermsViewModelFactory.class)).get(AcceptTermsViewModel.class);
        } else {
            throw new IllegalArgumentException("Activity can not be null");
        }
    }

    @Override
    @StringRes
    public int getToolbarTitleStrId() {
        return EnrollmentResources.StringIds.str_tc_title;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindAcceptButton(view);
        bindRejectButton(view);
    }

    void bindAcceptButton(View view) {
        view.findViewById(EnrollmentResources.Ids.new_enrollment_terms_and_conditions_apply_button)
                .setOnClickListener(v -> loadTerms(v));
    }

    private void loadTerms(View view) {
        final Bundle arguments = getArguments();
        if (hasTermsArgs(arguments)) {
            final Uri uri = arguments.getParcelable(argUriKey);
            final String heading = arguments.getString(argHeadingKey);

            // Disposing the earlier subscription first means only the latest tap's validation
            // result is acted on.
            if (pendingDisposable != null) {
                pendingDisposable.dispose();
            }

            try {
                URI termsUri = new URI(uri.toString());
                // Only success leads on to enrollment; a failed validation is only logged, so the
                // screen stays and accept can be tapped again.
                pendingDisposable = termsViewModel.acceptTerms(termsUri, heading)
                        .subscribe(() -> acceptTerms(uri), e -> logger.error("Failed to accept terms", e));
            } catch (URISyntaxException e) {
                logger.error("Exception creating the URI", e);
            }

            releaseOnViewDestroy(pendingDisposable);
        } else {
            logger.error("Arguments for 'Terms and Conditions' is mandatory.");
            // Without both URI and heading there is nothing to accept, so the flow leaves the
            // screen as if declined.
            onTermsDeclined();
        }
    }

    private void acceptTerms(Uri uri) throws Exception {
        sharedViewModel.enrollWithCode(uri.toString());
    }

    /**
     * The enrollment scope is reset before navigating, then finishAffinity closes this activity
     * and the activities below it in the task that share its affinity. Throws if the fragment is
     * detached.
     */
    void onTermsDeclined() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity must be attached for this action");
        }
        // reset state
        Injectors.getInjector(activity).getInstance(EnrollmentScopeState.class).reset();
        navigator.exitToEnrollment();
        activity.finishAffinity();
    }

    private void bindRejectButton(View view) {
        view.findViewById(EnrollmentResources.Ids.new_enrollment_terms_and_conditions_reject_button)
                .setOnClickListener(v -> onRejectClicked(v));
    }

    private void onRejectClicked(View view) {
        onTermsDeclined();
    }

    static boolean hasTermsArgs(Bundle args) {
        // Both values must be present; a missing heading fails the check even when the URI is set.
        return args != null && args.getParcelable(argUriKey) != null && args.getString(argHeadingKey) != null;
    }
}
