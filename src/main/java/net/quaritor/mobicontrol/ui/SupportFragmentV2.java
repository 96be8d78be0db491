/*
 * Shows the same support information as the older fragment, but renders State snapshots pushed by
 * SupportFragmentViewModel instead of reading storage itself. onCreateView caches every section
 * and text view, and onActivityCreated gets the view model and subscribes to its states, with
 * delivery moved to the main thread. onResume asks the view model to reload, and onDestroyView
 * drops the subscription so no state reaches views that no longer exist. Each state either shows
 * the stub view or fills the content view, with each section shown or hidden by the State
 * predicates.
 */
package net.quaritor.mobicontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.inject.Inject;

import java.util.Date;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.util.ResourceUtils;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.tnc.TcActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import static net.quaritor.mobicontrol.preconditions.Preconditions.actIfNotNull;

public class SupportFragmentV2 extends Fragment {

    /**
     * Used only to record, at debug level, a missing app for the phone or e-mail action.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SupportFragmentV2.class);
    private static final String TEL_URI_PREFIX = "tel";
    /**
     * Width passed to ResourceUtils.loadScaledBitmap when scaling the company logo.
     */
    private static final float ICON_WIDTH_DP = 130f;

    /**
     * Holds the state subscription for one view's lifetime; clear() rather than dispose() keeps it
     * usable when the view is created again.
     */
    private final CompositeDisposable onDestroyViewDisposable = new CompositeDisposable();

    /**
     * Placeholder shown when the state has nothing to display; content view is its opposite.
     */
    private View stubView;
    private View contentView;

    private View sectionCompany;
    private ImageView companyLogoImageView;
    private TextView companyNameTextView;

    private View sectionSupportView;
    private View sectionPhoneView;
    private TextView phoneTextView;
    private View sectionEmailView;
    private TextView emailTextView;

    private View sectionTncView;
    private TextView tncTitleTextView;
    private TextView tncAcceptedTextView;

    /**
     * Null until onActivityCreated, which is why onResume and subscribeForState go through
     * actIfNotNull.
     */
    private SupportFragmentViewModel viewModel;

    @Inject
    private ToastManager toastManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected in onCreate so toastManager is ready before any click handler can run.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Passing the container with attachToRoot false gives the root correct layout params and
        // leaves attaching it to the fragment manager.
        final View view = inflater.inflate(R.layout.fragment_support, container, false);

        stubView = view.findViewById(R.id.stub_view);

        contentView = view.findViewById(R.id.content_view);

        sectionCompany = view.findViewById(R.id.section_company);
        companyLogoImageView = view.findViewById(R.id.company_logo);
        companyNameTextView = view.findViewById(R.id.company_name);

        sectionSupportView = view.findViewById(R.id.section_support);
        sectionPhoneView = view.findViewById(R.id.section_phone);
        phoneTextView = view.findViewById(R.id.phone);
        sectionEmailView = view.findViewById(R.id.section_email);
        emailTextView = view.findViewById(R.id.email);

        sectionTncView = view.findViewById(R.id.section_tnc);
        tncTitleTextView = view.findViewById(R.id.tnc_title);
        tncAcceptedTextView = view.findViewById(R.id.tnc_accepted);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same view model, and its last state, survives a
        // configuration change; its constructor already starts a first load.
        viewModel = ViewModelProviders.of(this).get(SupportFragmentViewModel.class);
        subscribeForState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Triggers a reload on each resume; on the first resume this is a second load after the
        // one started by the view model constructor.
        actIfNotNull(viewModel, SupportFragmentViewModel::updateState);
        UiHelper.getTitleBarManager(getActivity()).setTitle(R.string.support_title);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so no late state emission updates views being torn down.
        onDestroyViewDisposable.clear();
        super.onDestroyView();
    }

    private void subscribeForState() {
        actIfNotNull(viewModel,
                viewModel -> onDestroyViewDisposable.add(viewModel
                        .subscribeForState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<SupportFragmentViewModel.State>) state -> {
                            if (state.isNothingToShow()) {
                                showContent(false);
                            } else {
                                // Content is filled before the content view is made visible, so
                                // the old values are not shown in between.
                                updateContent(state);
                                showContent(true);
                            }
                        }, Preconditions::fail)
                )
        );
    }

    /**
     * True shows the content view and hides the stub; false does the reverse.
     */
    private void showContent(final boolean hasSectionToShow) {
        actIfNotNull(stubView, stubView -> stubView.setVisibility(hasSectionToShow ? View.GONE : View.VISIBLE));
        actIfNotNull(contentView, contentView -> contentView.setVisibility(hasSectionToShow ? View.VISIBLE : View.GONE));
    }

    private void updateContent(final SupportFragmentViewModel.State state) {
        // getActivity() can be null once the fragment is detached; it is passed to actIfNotNull
        // and then used as the context for every section.
        actIfNotNull(getActivity(), context -> {
            updateCompanySection(context, state);
            updateSupportSection(state);
            updateTncSection(context, state);
        });
    }

    private void updateCompanySection(Context context, final SupportFragmentViewModel.State state) {
        // The company section is hidden only when both the name and the icon path are null.
        if (state.noCompanySection()) {
            actIfNotNull(sectionCompany, sectionCompany -> sectionCompany.setVisibility(View.GONE));
        } else {
            actIfNotNull(sectionCompany, sectionCompany -> sectionCompany.setVisibility(View.VISIBLE));

            //NOTE: Company Name ( may not be provided )
            final String companyName = state.companyName;
            // A null name leaves the previous text in place.
            if (companyName != null) {
                actIfNotNull(companyNameTextView, companyNameTextView -> companyNameTextView.setText(companyName));
            }

            //NOTE: Company Logo ( may not be provided )
            final String companyIconPath = state.companyIconPath;
            if (companyIconPath != null) {
                actIfNotNull(
                        companyLogoImageView,
                        companyLogoImageView -> companyLogoImageView.setImageBitmap(ResourceUtils.loadScaledBitmap(companyIconPath, ICON_WIDTH_DP, context))
                );
            }
        }
    }

    private void updateSupportSection(final SupportFragmentViewModel.State state) {
        actIfNotNull(sectionSupportView, sectionSupportView -> {
                    // Phone and e-mail rows below are still updated even when the whole section is
                    // hidden.
                    sectionSupportView.setVisibility(
                            state.noSupportSection() ? View.GONE : View.VISIBLE
                    );
                }
        );

        final String supportPhone = state.supportPhone;
        if (supportPhone == null) {
            actIfNotNull(sectionPhoneView, sectionPhoneView -> sectionPhoneView.setVisibility(View.GONE));
        } else {
            actIfNotNull(phoneTextView, phoneTextView -> phoneTextView.setText(supportPhone));
            actIfNotNull(sectionPhoneView, sectionPhoneView -> {
                sectionPhoneView.setVisibility(View.VISIBLE);
                // Each new state replaces the listener, so a tap always uses the number from the
                // latest state.
                sectionPhoneView.setOnClickListener(view -> launchTelephoneAction(supportPhone));
            });
        }

        final String supportEmail = state.supportEmail;
        if (supportEmail == null) {
            actIfNotNull(sectionEmailView, sectionEmailView -> sectionEmailView.setVisibility(View.GONE));
        } else {
            actIfNotNull(emailTextView, emailTextView -> emailTextView.setText(supportEmail));
            actIfNotNull(sectionEmailView, sectionEmailView -> {
                sectionEmailView.setVisibility(View.VISIBLE);
                // As with the phone row, the listener is replaced on every state so it carries the
                // current address.
                sectionEmailView.setOnClickListener(view -> launchEmailAction(supportEmail));
            });
        }
    }

    private void updateTncSection(final Context context, final SupportFragmentViewModel.State state) {
        // The terms section is hidden when the decision time is 0.
        if (state.noTncSection()) {
            actIfNotNull(sectionTncView, sectionTncView -> sectionTncView.setVisibility(View.GONE));
        } else {
            actIfNotNull(sectionTncView, sectionTncView -> {
                        sectionTncView.setVisibility(View.VISIBLE);
                        // Captures the activity context from updateContent to launch the terms
                        // screen.
                        sectionTncView.setOnClickListener(view -> TcActivity.launch(context));
                    }
            );
            actIfNotNull(tncTitleTextView, tncTitleTextView -> tncTitleTextView.setText(state.tncTitle));
            // The resource is used as a format string with the date as its only argument;
            // tncDecision is read as epoch milliseconds.
            actIfNotNull(tncAcceptedTextView, tncAcceptedTextView -> tncAcceptedTextView.setText(String.format(
                    context.getString(R.string.support_fragment_tnc_accepted_format),
                    DateFormat.getDateFormat(context).format(new Date(state.tncDecision))
            )));
        }
    }

    private void launchTelephoneAction(final String telephone) {
        try {
            final Uri uri = Uri.fromParts(TEL_URI_PREFIX, telephone, null);
            final Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(uri);
            // ACTION_CALL starts the call directly; a missing handler falls through to the toast.
            startActivity(intent);
        } catch (final ActivityNotFoundException anfe) {
            LOGGER.debug("Activity not found:", anfe);
            toastManager.showToast(R.string.phone_app_not_found);
        }
    }

    private void launchEmailAction(final String email) {
        try {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("plain/text");
            // The recipient goes in as a one-element array, the form EXTRA_EMAIL expects.
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            startActivity(sendIntent);
        } catch (final ActivityNotFoundException anfe) {
            LOGGER.debug("Activity not found:", anfe);
            toastManager.showToast(R.string.email_app_not_found);
        }
    }
}
