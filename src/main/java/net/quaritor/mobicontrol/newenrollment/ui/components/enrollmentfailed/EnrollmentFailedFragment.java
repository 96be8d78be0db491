/*
 * Shows why enrollment failed and offers a retry. The failure text arrives as a string resource id
 * in the arguments, is resolved in onCreate and given to a fragment-scoped view model, whose
 * message stream fills the description once the view exists. The retry button calls
 * cancelEnrollment on the enrollment view model scoped to the hosting activity.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentViewModel;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentViewModelFactory;
import net.quaritor.mobicontrol.newenrollment.ui.Injectors;
import net.quaritor.mobicontrol.rx.DefaultSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class EnrollmentFailedFragment extends BaseEnrollmentFragment {

    /**
     * Argument key for the string resource id; newInstance sets it and onCreate requires it.
     */
    private static final String REASON_ARG_KEY = "ARG_REASON_STRING_ID";

    private EnrollmentFailedViewModel viewModel;
    private EnrollmentViewModel flowViewModel;
    private TextView descriptionText;

    /**
     * Only the resource id goes into the arguments bundle; onCreate resolves it to text with
     * getString.
     */
    public static EnrollmentFailedFragment newInstance(@StringRes int reason) {
        EnrollmentFailedFragment f = new EnrollmentFailedFragment();

        Bundle args = new Bundle();
        args.putInt(REASON_ARG_KEY, reason);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        // Both checks fail fast; a fragment built without newInstance has no reason argument and
        // throws below.
        if (activity == null) {
            throw new IllegalArgumentException("Activity can not be null");
        }

        Bundle arguments = getArguments();

        if (arguments == null || !arguments.containsKey(REASON_ARG_KEY)) {

            throw new IllegalArgumentException("Fragment must have enrollment failed message.");
        }

        // The factory is built on each onCreate, but the provider reuses an existing view model,
        // so a retained one keeps the text it was first given.
        viewModel =
                ViewModelProviders.of(this,
                        new EnrollmentFailedViewModelFactory(getString(arguments.getInt(REASON_ARG_KEY))))
                        .get(EnrollmentFailedViewModel.class);
        // Scoped to the activity rather than the fragment, so it is shared with anything else that
        // asks the same activity for EnrollmentViewModel.
        flowViewModel =
                ViewModelProviders.of(activity,
                        Injectors.getInjector(activity).getInstance(EnrollmentViewModelFactory.class))
                        .get(EnrollmentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(EnrollmentResources.layout.new_enrollment_failed_status_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindDescription(view);
        bindRetryButton(view);
    }

    private void bindDescription(@NonNull View view) {
        descriptionText = view.findViewById(EnrollmentResources.id.new_enrollment_failed_status_text_error_description);
        // The stream replays its latest value on subscribe, so the text is set at once; the
        // subscription goes to releaseOnViewDestroy because it writes into this view's TextView.
        releaseOnViewDestroy(
                viewModel
                        .messageStream()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultSubscriber<String>() {

                            @Override
                            public void onNext(String message) {
                                super.onNext(message);

                                descriptionText.setText(message);
                            }
                        }));
    }

    private void bindRetryButton(@NonNull View view) {
        View retryButton = view.findViewById(EnrollmentResources.id.new_enrollment_failed_retry_button);

        retryButton.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Retry restarts nothing here; it only asks the flow view model to cancel the enrollment.
     */
    private void onRetryClicked(@NonNull View view) {
        flowViewModel.cancelEnrollment();
    }
}
