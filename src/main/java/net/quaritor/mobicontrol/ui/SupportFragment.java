/*
 * Shows company support details and terms-and-conditions acceptance, reading them fresh from
 * injected storage each time the fragment resumes. onCreateView injects the storage and toast
 * members and inflates the root view, and onResume then fills the fields and shows either a
 * placeholder section or the info section. When there is data, it fills the company, contact and
 * terms subsections in turn and hides each one that lacks data. Tapping the phone number starts a
 * call intent and tapping the e-mail starts a send intent; if no app handles either, a toast is
 * shown instead.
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
import androidx.fragment.app.FragmentActivity;

import com.google.inject.Inject;

import java.io.File;
import java.util.Date;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.supportinfo.SupportInfoSettingsStorage;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.util.ResourceUtils;
import net.quaritor.mobicontrol.tnc.TcActivity;
import net.quaritor.mobicontrol.tnc.TcStorage;

/**
 * Fragment which displays information about the Configurable support section.
 */
public class SupportFragment extends Fragment {

    /**
     * Size passed to ResourceUtils.loadScaledBitmap when scaling the company icon.
     */
    private static final float ICON_SIZE = 220f;

    /**
     * Root view inflated in onCreateView; every update method looks its children up from here, so
     * it must be set before onResume runs.
     */
    private View view;

    @Inject
    private SupportInfoSettingsStorage supportInfoSettingsStorage;

    private String companyName; // The default is null.
    private String telNo; // The default is null.
    private String companyIconPath; // The default is null.
    /**
     * Acceptance date already formatted for display; it stays null while the stored decision time
     * is 0, which both hides the terms section and counts toward showing the placeholder.
     */
    private String tncAccepted;
    /**
     * Only read when tncAccepted is non-null, because both are set together.
     */
    private String tncTitle;
    private String supportEmail;

    @Inject
    private TcStorage tcStorage;

    @Inject
    private ToastManager toastManager;

    /**
     * Recomputed on every populateSupportInfoFields call; true only when name, phone, terms date
     * and e-mail are all null.
     */
    private boolean noSupportInfoShown;

    /**
     * The name of the tel URI scheme.
     */
    private static final String TEL_URI_PREFIX = "tel";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Injection happens here rather than in onCreate, so the storage and toast members exist
        // only once the view has been created; onResume depends on this.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        view = inflater.inflate(R.layout.old_support_fragment, null);
        return view;
    }

    /**
     * Populates the member fields with data about the company support info.
     */
    private void populateSupportInfoFields() {
        companyName = supportInfoSettingsStorage.getCompanyName();
        telNo = supportInfoSettingsStorage.getSupportPhone();
        companyIconPath = supportInfoSettingsStorage.getCompanyIconPath();

        final long decisionTime = tcStorage.getDecisionTime();
        // A decision time of 0 means no decision is stored, so the terms fields keep their earlier
        // values.
        if (decisionTime != 0) {
            // Uses the date format chosen in the device settings rather than a fixed pattern.
            tncAccepted = formatToUserSelectedDateFormat(decisionTime, getActivity());
            tncTitle = tcStorage.getTitle();
        }

        supportEmail = supportInfoSettingsStorage.getSupportEmail();

        // The icon path is not part of this test, so a configured icon with no other data still
        // shows the placeholder.
        if (companyName == null && telNo == null && tncAccepted == null && supportEmail == null) {
            noSupportInfoShown = true;
        } else {
            noSupportInfoShown = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final View noSupportInfoSection = view.findViewById(R.id.support_no_image_provided_section);
        final View supportInfoSection = view.findViewById(R.id.all_support_info_section);

        // Reloading on every resume picks up settings that changed while another screen was in
        // front.
        populateSupportInfoFields();

        if (noSupportInfoShown) {
            noSupportInfoSection.setVisibility(View.VISIBLE);
            supportInfoSection.setVisibility(View.GONE);
        } else {
            noSupportInfoSection.setVisibility(View.GONE);
            supportInfoSection.setVisibility(View.VISIBLE);

            // The three section updates are independent; each hides its own block when its data is
            // missing.
            updateCompanyInformationUI();
            updateSupportContactsUI();
            updateTncInformationUI();
        }

        UiHelper.getTitleBarManager(getActivity()).setTitle(R.string.support_title);
    }

    /**
     * Updates the UI of the Tnc Information section if needed,
     * and attaches a click listener that opens the terms and conditions screen.
     */
    private void updateTncInformationUI() {

        if (tncAccepted == null) {
            view.findViewById(R.id.support_other_section).setVisibility(View.GONE);
        } else {

            final TextView tncTextView = (TextView) view.findViewById(R.id.support_tnc_clickable);
            // The label and the date are joined directly, so any separating space has to come from
            // the string resource.
            tncTextView.setText(getString(R.string.tc_status_accepted) + tncAccepted);

            final TextView tncTitle = (TextView) view.findViewById(R.id.support_tnc_title);
            tncTitle.setText(this.tncTitle);

            // The listener goes on the whole row, and requireContext throws if the fragment is
            // detached when tapped.
            view.findViewById(R.id.support_tnc_row).setOnClickListener(view -> TcActivity.launch(requireContext()));

        }
    }

    /**
     * Updates the UI of the Support Contacts section if needed.
     */
    private void updateSupportContactsUI() {
        // With neither phone nor e-mail the whole details block is hidden; otherwise each row is
        // shown or hidden on its own.
        if (telNo == null && supportEmail == null) {
            view.findViewById(R.id.support_details_section).setVisibility(View.GONE);
        } else {
            // If phone is specified
            final View telRow = view.findViewById(R.id.support_phone_item);
            if (telNo == null) {
                telRow.setVisibility(View.GONE);
            } else {
                telRow.setVisibility(View.VISIBLE);
                final TextView telNoTextView = (TextView) view.findViewById(R.id.support_telno_clickable);
                telNoTextView.setText(telNo);
                // The number is captured when the listener is built, so it dials the value loaded
                // on this resume.
                telNoTextView.setOnClickListener(new TelNoClickListener(telNo));
            }

            // If e-mail is specified
            final View emailRow = view.findViewById(R.id.support_email_item);
            if (supportEmail == null) {
                emailRow.setVisibility(View.GONE);
            } else {
                emailRow.setVisibility(View.VISIBLE);
                // The row is marked clickable, but the e-mail action is attached to the text view
                // inside it.
                emailRow.setClickable(true);
                final TextView emailTextView = (TextView) view.findViewById(R.id.support_email_clickable);
                emailTextView.setText(supportEmail);
                emailTextView.setOnClickListener(new EmailClickListener(supportEmail));
            }
        }
    }

    /**
     * Updates the UI of the Company Information section if needed.
     */
    private void updateCompanyInformationUI() {
        // A null name leaves whatever text the layout already has in the name view.
        if (companyName != null) {
            ((TextView) view.findViewById(R.id.support_company_name)).setText(companyName);
        }

        if (companyIconPath != null) {
            final ImageView companyImageView = (ImageView) view.findViewById(R.id.support_company_image);
            final File file = new File(companyIconPath);
            // Check if file exists on device
            if (file.exists() && !file.isDirectory()) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    // Fails loudly rather than scaling the bitmap without a context.
                    throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                }
                companyImageView.setImageBitmap(ResourceUtils.loadScaledBitmap(companyIconPath,
                        ICON_SIZE, activity));
            }
        }

        // Neither company icon nor company name is present.
        if (companyIconPath == null && companyName == null) {
            // Only the image view is hidden here; the name view stays as it is.
            view.findViewById(R.id.support_company_image).setVisibility(View.GONE);
        }
    }

    /**
     * TEL click listener.
     */
    class TelNoClickListener implements View.OnClickListener {
        /**
         * Tel number.
         */
        private final String telNo;

        /**
         * Holds the number shown in the row when the listener was created.
         */
        TelNoClickListener(final String telNo) {
            this.telNo = telNo;
        }

        @Override
        public void onClick(final View v) {
            try {
                final Uri uri = Uri.fromParts(TEL_URI_PREFIX, telNo, null);
                // ACTION_CALL starts the call directly instead of opening the dialer with the
                // number.
                final Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(uri);
                startActivity(intent);
            } catch (final ActivityNotFoundException anfe) {
                // Reached when no installed app handles the call intent.
                showToast(R.string.phone_app_not_found);
            }
        }
    }

    /**
     * EMAIL click listener.
     */
    class EmailClickListener implements View.OnClickListener {

        /**
         * Generic MIME type used for sending an e-mail or sharing.
         */
        private static final String MIME_TYPE = "plain/text";

        /**
         * E-mail address.
         */
        private final String emailAddr;

        /**
         * Holds the address shown in the row when the listener was created.
         */
        EmailClickListener(final String emailAddr) {
            this.emailAddr = emailAddr;
        }

        @Override
        public void onClick(final View v) {
            try {
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType(MIME_TYPE);
                // The recipient goes in as a one-element array, the form EXTRA_EMAIL expects.
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddr });
                startActivity(sendIntent);
            } catch (final ActivityNotFoundException anfe) {
                // Reached when no installed app accepts the send intent.
                showToast(R.string.email_app_not_found);
            }
        }
    }

    /**
     * Enqueue toast message
     */
    private void showToast(final int messageId) {
        toastManager.showToast(messageId);
    }

    /**
     * android.text.format.DateFormat returns a formatter that follows the user's date-format
     * setting for this context.
     */
    private static String formatToUserSelectedDateFormat(final long timestamp, final Context context) {
        final java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        return dateFormat.format(new Date(timestamp));
    }
}
