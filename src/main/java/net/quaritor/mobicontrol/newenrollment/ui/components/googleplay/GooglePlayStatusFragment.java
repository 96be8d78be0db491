/*
 * Shows the Google Play status step of enrollment by turning each GooglePlayStatusInfo from the
 * fragment-scoped GooglePlayStatusViewModel into one of four screen states. The view model only
 * forwards EnrollmentManager.getStatus(). Both the retry button and a SUCCESS status call
 * retryEnrollment on the activity-scoped EnrollmentViewModel, so that shared model decides what
 * comes next. onCreate must run before onViewCreated, because the view setup subscribes through
 * viewModel and the click handler uses sharedViewModel.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.googleplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.android.schedulers.AndroidSchedulers;

import net.quaritor.mobicontrol.newenrollment.googleplay.model.GooglePlayStatus;
import net.quaritor.mobicontrol.newenrollment.googleplay.model.GooglePlayStatusInfo;
import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentViewModel;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentViewModelFactory;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;
import net.quaritor.mobicontrol.rx.DefaultObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GooglePlayStatusFragment extends BaseEnrollmentFragment {

    private static final Logger logger = LoggerFactory.getLogger(GooglePlayStatusFragment.class);

    private GooglePlayStatusViewModel viewModel;
    private EnrollmentViewModel sharedViewModel;

    private ProgressBar progressBar;
    private TextView errorDescriptionView;
    private Button retryButton;

    public static GooglePlayStatusFragment newInstance() {
        final GooglePlayStatusFragment fragment = new GooglePlayStatusFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to this fragment, so the status view model is kept for this fragment across
            // configuration changes.
            viewModel = ViewModelProviders.of(this, Injectors.getInjector(activity).getInstance(GooglePlayStatusViewModelFactory.class))
                    .get(GooglePlayStatusViewModel.class);

            // Scoped to the activity, so this is the same EnrollmentViewModel that other fragments
            // of that activity get from this factory.
            sharedViewModel = ViewModelProviders.of(activity, Injectors.getInjector(activity).getInstance(EnrollmentViewModelFactory.class))
                    .get(EnrollmentViewModel.class);

        } else {
            // Without an activity neither view model can be built, so creation fails here rather
            // than leaving both fields null.
            throw new IllegalArgumentException("Activity can not be null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(EnrollmentResources.LayoutIds.new_enrollment_google_play_status_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(EnrollmentResources.Ids.new_enrollment_google_play_status_updating_progress_bar);
        errorDescriptionView = view.findViewById(EnrollmentResources.Ids.new_enrollment_google_play_status_text_error_description);
        retryButton = view.findViewById(EnrollmentResources.Ids.new_enrollment_google_play_status_retry_button);
        // Retry does not resubscribe to the status stream; it only asks the shared enrollment
        // model to retry.
        retryButton.setOnClickListener(v -> onRetryClicked(v));

        // Initial state until the first status arrives: the progress bar is visible and retry is
        // hidden.
        showUpdating();
        observeStatus();
    }

    private void onRetryClicked(View view) {
        sharedViewModel.retryEnrollment();
    }

    private void observeStatus() {
        // Statuses are observed on the main thread because every handler below changes views; the
        // Disposable from subscribeWith is handed to releaseOnViewDestroy.
        releaseOnViewDestroy(viewModel.getStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultObserver() {
                    @Override
                    public void onNext(Object data) {
                        // The raw DefaultObserver is untyped, so each emission is cast here; any
                        // other type fails with ClassCastException.
                        handleStatus((GooglePlayStatusInfo) data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A stream error is shown the same way as a non-retryable status.
                        showFailed();
                    }

                    // Examples: SUCCESS shows the success text and calls retryEnrollment; a
                    // retryable SERVICE_UPDATING keeps the progress bar; any other retryable
                    // status shows retry with the retry text; a non-retryable status, even
                    // SERVICE_UPDATING, shows retry with the failed text.
                    public void handleStatus(GooglePlayStatusInfo googlePlayStatusInfo) {
                        // The base onNext runs here because the onNext override above calls
                        // handleStatus instead of super.
                        super.onNext(googlePlayStatusInfo);

                        logger.debug("NewEnrollmentGooglePlayStatusInfo: {}", googlePlayStatusInfo);
                        if (GooglePlayStatus.SUCCESS == googlePlayStatusInfo.getStatus()) {
                            // Success changes only the text, so the button and progress bar keep
                            // the visibility the previous state set.
                            showSuccess();
                            sharedViewModel.retryEnrollment();
                        } else {
                            if (googlePlayStatusInfo.isRetryable()) {
                                if (GooglePlayStatus.SERVICE_UPDATING == googlePlayStatusInfo.getStatus()) {
                                    showUpdating();
                                } else {
                                    showRetry();
                                }
                            } else {
                                showFailed();
                            }
                        }
                    }

                    private void showFailed() {
                        retryButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        errorDescriptionView.setText(EnrollmentResources.StringIds.enrollment_google_play_status_failed);
                    }

                    private void showRetry() {
                        retryButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        errorDescriptionView.setText(EnrollmentResources.StringIds.enrollment_google_play_status_retry);
                    }

                    private void showSuccess() {
                        errorDescriptionView.setText(EnrollmentResources.StringIds.enrollment_google_play_status_success);
                    }
                }));
    }

    private void showUpdating() {
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorDescriptionView.setText(EnrollmentResources.StringIds.enrollment_google_play_status_is_updating);
    }
}
