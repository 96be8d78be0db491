package net.quaritor.mobicontrol.newenrollment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.common.base.Optional;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentFailure;
import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;
import net.quaritor.mobicontrol.newenrollment.ui.components.progress.ProgressFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.EnrollmentFailureMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ThrowableErrorMapper;
import net.quaritor.mobicontrol.ui.core.BaseRxActivity;
import net.quaritor.mobicontrol.ui.core.ToolbarTitledFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.URL;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Hosts the new enrollment: sends the attempt the intent names (server URL and rule, or the sign-in
 * token of the running scope) and shows, one screen at a time, what the server answers.
 */
public class NewEnrollmentFlowActivity extends BaseRxActivity {
    private static final Logger LOG = LoggerFactory.getLogger(NewEnrollmentFlowActivity.class);

    static final String EXTRA_TOKEN = "extra_token";
    static final String EXTRA_FAILED_ENROLLMENT = "extra_failed_enrollment";

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private EnrollmentScopeState scopeState;
    private Navigator navigator;
    private ThrowableErrorMapper throwableMapper;
    private EnrollmentFailureMapper failureMapper;
    private EnrollmentViewModel viewModel;

    /**
     * Takes up the running enrollment again with the token the user signed in for.
     */
    public static void startInEnrollmentScope(final Activity activity, final String token) {
        final Intent intent = scopeIntent(activity);
        intent.putExtra(EXTRA_TOKEN, token);
        activity.startActivity(intent);
    }

    /**
     * Shows the failed screen of the running enrollment.
     */
    public static void startInEnrollmentScopeWithFailedEnrollment(final Activity activity) {
        final Intent intent = scopeIntent(activity);
        intent.putExtra(EXTRA_FAILED_ENROLLMENT, true);
        activity.startActivity(intent);
    }

    private static Intent scopeIntent(final Context context) {
        final Intent intent = new Intent(context, NewEnrollmentFlowActivity.class);
        // Brings back the flow screen already running rather than stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EnrollmentResources.LayoutIds.new_enrollment_flow_activity);

        final Injector injector = Injectors.getInjector(this);
        scopeState = injector.getInstance(EnrollmentScopeState.class);
        navigator = injector.getInstance(NavigatorFactory.class).createNavigator(this);
        throwableMapper = injector.getInstance(ThrowableErrorMapper.class);
        failureMapper = injector.getInstance(EnrollmentFailureMapper.class);
        viewModel = ViewModelProviders.of(this, injector.getInstance(EnrollmentViewModelFactory.class))
                .get(EnrollmentViewModel.class);

        subscriptions.add(viewModel.statusStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new FlowStatusHandler()));
        subscriptions.add(viewModel.cancellations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cancelled -> exitToEnrollment()));

        // A recreated screen keeps its fragment and the attempt already sent.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        subscriptions.dispose();
        super.onDestroy();
    }

    private void handleIntent(final Intent intent) {
        if (intent.getBooleanExtra(EXTRA_FAILED_ENROLLMENT, false)) {
            showFragment(throwableMapper.fallbackComponent());
            return;
        }
        showFragment(ProgressFragment.newInstance(EnrollmentResources.StringIds.str_enrollment_in_progress));

        final Optional<EnrollmentTarget> target = readTarget(intent);
        if (target.isPresent()) {
            viewModel.enroll(target.get());
        } else {
            LOG.error("New enrollment started without a server URL or a running enrollment: {}", intent);
            scopeState.reset();
            exitToEnrollment();
        }
    }

    /**
     * A token continues the running scope; otherwise the intent must name the server URL.
     */
    private Optional<EnrollmentTarget> readTarget(final Intent intent) {
        if (intent.hasExtra(EXTRA_TOKEN)) {
            final Optional<EnrollmentTarget> running = scopeState.isActive()
                    ? scopeState.getTarget() : Optional.<EnrollmentTarget>absent();
            return running.isPresent()
                    ? Optional.of(running.get().withToken(intent.getStringExtra(EXTRA_TOKEN)))
                    : running;
        }
        final Object url = intent.getSerializableExtra(EnrollmentNavigator.EXTRA_URL);
        if (!(url instanceof URL)) {
            return Optional.absent();
        }
        final Optional<Integer> ruleId = intent.hasExtra(EnrollmentNavigator.EXTRA_RULE_ID)
                ? Optional.of(intent.getIntExtra(EnrollmentNavigator.EXTRA_RULE_ID, 0)) : Optional.<Integer>absent();
        return Optional.of(EnrollmentTarget.of((URL) url, ruleId,
                Optional.fromNullable(intent.getStringExtra(EnrollmentNavigator.EXTRA_RULE_TAG))));
    }

    private void exitToEnrollment() {
        navigator.exitToEnrollment();
        finish();
    }

    private void showFragment(final Fragment fragment) {
        if (fragment instanceof ToolbarTitledFragment) {
            setTitle(((ToolbarTitledFragment) fragment).getToolbarTitleStrId());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(EnrollmentResources.Ids.new_enrollment_flow_container, fragment)
                .commitAllowingStateLoss();
    }

    private final class FlowStatusHandler extends EnrollmentStatusHandler {

        private FlowStatusHandler() {
            super(navigator, scopeState);
        }

        @Override
        void showError(final Throwable error) {
            showFragment(throwableMapper.mapError(error));
        }

        @Override
        void showFailure(final EnrollmentFailure failure) {
            showFragment(failureMapper.mapError(failure));
        }

        @Override
        boolean isDestroyed() {
            return NewEnrollmentFlowActivity.this.isDestroyed();
        }

        @Override
        void finishActivity() {
            finish();
        }

        @Override
        boolean isActive() {
            return !isFinishing() && !NewEnrollmentFlowActivity.this.isDestroyed();
        }

        @Override
        void showUnknownStatus() {
            showFragment(throwableMapper.fallbackComponent());
        }

        @Override
        void showProgress() {
            showFragment(ProgressFragment.newInstance());
        }

        @Override
        void showGenericError() {
            showFragment(throwableMapper.fallbackComponent());
        }
    }
}
