/*
 * Receives the redirect that carries the web sign-in code, exchanges it for a token through the
 * view model, and hands the outcome to the enrollment flow. onCreate builds the result observer
 * and the view model; onStart, and onNewIntent while started, turn the current intent into a token
 * request, subscribe the observer to it and pass the subscription to releaseOnStop. The observer
 * holds the activity weakly: on a token it starts the flow with it and finishes with the token as
 * a result, or aborts when the enrollment scope is no longer active; on errors it aborts for
 * cancellation or opens the flow in its failed state.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

import net.quaritor.mobicontrol.newenrollment.authentication.exception.AuthenticationCancelledException;
import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;
import net.quaritor.mobicontrol.newenrollment.ui.Navigator;
import net.quaritor.mobicontrol.newenrollment.ui.NavigatorFactory;
import net.quaritor.mobicontrol.newenrollment.ui.NewEnrollmentFlowActivity;
import net.quaritor.mobicontrol.rx.DefaultSingleObserver;
import net.quaritor.mobicontrol.ui.core.BaseRxActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NewEnrollmentAuthenticationCodeReceiverActivity extends BaseRxActivity {
    /**
     * Result extra key under which the token is returned to the calling activity on success.
     */
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    private AuthenticationViewModel viewModel;

    private DefaultSingleObserver<String> authenticationUiSingle;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigator is created once per activity instance and kept by the observer for
        // abortEnrollment.
        authenticationUiSingle = new AuthenticationResultObserver(
                this,
                Injectors.getInjector(getApplication()).getInstance(NavigatorFactory.class).createNavigator(this));
        // ViewModelProviders keeps the view model across configuration changes; the injected
        // factory supplies its repository.
        viewModel = ViewModelProviders.of(this, Injectors.getInjector(getApplication()).getInstance(AuthenticationViewModelFactory.class))
                .get(AuthenticationViewModel.class);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The intent is read on every start, so returning to this activity repeats the token
        // request for the same code.
        releaseOnStop(handleCodeIntent(getIntent()).subscribeWith(authenticationUiSingle));
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        // setIntent makes the new intent the one onStart reads; subscribing here only when already
        // started leaves the not-yet-started case to the coming onStart, so one intent is not
        // handled twice.
        setIntent(newIntent);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            releaseOnStop(handleCodeIntent(newIntent).subscribeWith(authenticationUiSingle));
        }
    }

    /**
     * Only a VIEW intent with data counts as a redirect; a null intent or any other action becomes
     * an error Single, which the observer treats as a failed enrollment.
     */
    private Single<String> handleCodeIntent(final Intent intent) {

        if (intent == null) {
            return Single.error(new IllegalArgumentException("Intent is null."));
        }

        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            return useCodeToReceiveTokenAndFinishActivity(data);
        }

        return Single.error(new IllegalArgumentException("Intent is not processed."));
    }

    private Single<String> useCodeToReceiveTokenAndFinishActivity(final Uri returnedUri) {

        try {
            // A string java.net.URI rejects becomes an error Single instead of a thrown exception,
            // so it takes the same failure path as other errors.
            URI uri = new URI(returnedUri.toString());
            // The request runs on the computation scheduler and results arrive on the main thread,
            // where the observer starts activities and finishes this one.
            return viewModel.requestToken(uri)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread());

        } catch (URISyntaxException e) {

            return Single.error(e);
        }
    }

    private static final class AuthenticationResultObserver extends DefaultSingleObserver<String> {
        private static final Logger log = LoggerFactory.getLogger(AuthenticationResultObserver.class);

        /**
         * Held weakly so a pending request does not keep a finished activity in memory; a cleared
         * reference only logs a warning.
         */
        private final WeakReference<Activity> activityRef;
        private final Navigator flowNavigator;

        private AuthenticationResultObserver(@NonNull Activity activity, @NonNull Navigator flowNavigator) {
            this.activityRef = new WeakReference<>(activity);
            this.flowNavigator = flowNavigator;
        }

        @Override
        public void onSuccess(String token) {
            super.onSuccess(token);

            Activity activity = activityRef.get();

            if (activity == null) {
                log.warn("Activity reference was removed from the single. Please check the lifecycle and disposing of the single.");
            } else if (Injectors.getInjector(activity).getInstance(EnrollmentScopeState.class).isActive()) {
                NewEnrollmentFlowActivity.startInEnrollmentScope(activity, token);
                // Finishes with RESULT_OK and the token under EXTRA_TOKEN after the flow has been
                // started.
                finishWithToken(activity, token);
            } else {
                abortEnrollment(activity);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            Activity activity = activityRef.get();

            if (activity == null) {
                log.warn("Activity reference was removed from the single. Please check the lifecycle and disposing of the single.");
            } else if (throwable instanceof AuthenticationCancelledException) {
                abortEnrollment(activity);
            } else {
                NewEnrollmentFlowActivity.startInEnrollmentScopeWithFailedEnrollment(activity);
                finishWithCancel(activity);
            }
        }

        private static void finishWithToken(@NonNull Activity activity, @NonNull String token) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_TOKEN, token);

            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }

        private static void finishWithCancel(@NonNull Activity activity) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

        /**
         * Deactivates the enrollment scope before navigating away; finishAffinity then closes this
         * activity and those below it in the task that share its affinity.
         */
        private void abortEnrollment(@NonNull Activity activity) {
            Injectors.getInjector(activity).getInstance(EnrollmentScopeState.class).deactivate();
            flowNavigator.exitToEnrollment();
            activity.finishAffinity();
        }
    }
}
