/*
 * Asks the user for whichever Exchange credentials a configuration still needs, checks them as
 * they are typed and hands the completed configuration to AccountCreationViewModel for sending.
 * onCreate injects members, onCreateView inflates the layout and wires the buttons and
 * show-password toggle, and onActivityCreated reads the "eas" configuration and "notify" target
 * from the arguments before calling populateFields. populateFields registers a CredentialField for
 * each required credential, and validateFields rechecks them on every edit to enable or disable
 * OK. OK writes the field values into the configuration and subscribes to the view model;
 * completion dismisses the dialog and an error brings the input back.
 */
package net.quaritor.mobicontrol.email.exchange.setup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.email.exchange.configuration.CredentialRequirements;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.pendingaction.fragment.BaseDialogFragment;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.ui.core.dialog.SafeDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class ExchangeCredentialsDialog extends BaseDialogFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExchangeCredentialsDialog.class);

    private static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\-\\.]+@[\\w\\-\\.]+\\.[\\w]{2,}");
    /**
     * Needs at least one character; since values are trimmed first, whitespace-only input fails.
     */
    private static final Pattern NON_EMPTY_PATTERN = Pattern.compile(".+");

    @Inject
    private CredentialRequirements credentialRequirements;

    /**
     * Holds the account-creation subscription so onDestroyView can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private AccountCreationViewModel viewModel;
    private String notifyTarget;

    private LinearLayout progressBlock;
    private LinearLayout dialogBlock;
    private Button okButton;

    /**
     * Filled by populateFields with one entry per required credential; when it stays empty,
     * validateFields leaves OK enabled.
     */
    private final Set<CredentialField> credentialFields =  new HashSet<CredentialField>();
    /**
     * Built in populateFields; it copies the typed values into the configuration when OK is
     * pressed, so values are read then rather than when the fields appear.
     */
    private Runnable pendingApply;

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the view model and its configuration survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(AccountCreationViewModel.class);
        // Without arguments no configuration is set and no credential fields are registered.
        Preconditions.actIfNotNull(getArguments(), this::loadArguments);
    }

    private void loadArguments(final Bundle arguments) {
        final ExchangeConfiguration configuration = arguments.getParcelable("eas");

        viewModel.setConfiguration(configuration);
        notifyTarget = arguments.getString("notify");

        // Fields are filled only when the view exists; onActivityCreated comes after onCreateView,
        // so it normally does.
        Preconditions.actIfNotNull(getView(), view -> showConfiguration(configuration, view));
    }

    private void showConfiguration(final ExchangeConfiguration configuration, final View view) {
        populateFields(view, configuration);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before populateFields reads credentialRequirements.
        ApplicationStateAccessor.getInjector2().injectMembers(this);

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.eas_password_dlg, null);
        dialogBlock = (LinearLayout) view.findViewById(R.id.eas_dialog_block);
        progressBlock = (LinearLayout) view.findViewById(R.id.eas_progress_block);

        okButton = (Button) view.findViewById(R.id.eas_ok_button);
        okButton.setOnClickListener(view1 -> onOkClicked(view1));

        view.findViewById(R.id.eas_cancel_button).setOnClickListener(view1 -> onCancelClicked(view1));

        // The dialog starts in input mode with the progress block hidden; createAccount and the
        // failure handler swap the two.
        dialogBlock.setVisibility(View.VISIBLE);
        progressBlock.setVisibility(View.GONE);

        final CompoundButton cb = (CompoundButton) view.findViewById(R.id.eas_show_pwd);
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> togglePasswordVisibility(view, buttonView, isChecked));

        // Sets the title only when shown as a dialog; getDialog is null when the fragment is
        // embedded.
        Preconditions.actIfNotNull(getDialog(), this::setDialogTitle);

        return view;
    }

    private void onOkClicked(final View view) {
        createAccount();
    }

    private void onCancelClicked(final View view) {
        showCancelConfirmation();
    }

    private static void togglePasswordVisibility(final View view, final CompoundButton buttonView, final boolean isChecked) {
        final EditText passwordField = (EditText) view.findViewById(R.id.eas_password);
        final int start = passwordField.getSelectionStart();
        final int end = passwordField.getSelectionEnd();
        // Example: checked gives plain TYPE_CLASS_TEXT, so the password shows; unchecked adds the
        // password variation, which masks it.
        final int inputType = InputType.TYPE_CLASS_TEXT | (isChecked ? 0 : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setInputType(inputType);
        // Restores the cursor and selection read above, which changing the input type can move.
        passwordField.setSelection(start, end);
    }

    private void setDialogTitle(final Dialog dialog) {
        dialog.setTitle(getString(R.string.eas_pwd_title));
    }

    private void populateFields(final View view, final ExchangeConfiguration configuration) {
        final EditText passwordField = (EditText) view.findViewById(R.id.eas_password);
        final EditText userNameField = (EditText) view.findViewById(R.id.eas_username);
        final EditText emailField = (EditText) view.findViewById(R.id.eas_email);

        final LinearLayout userNameLayout = (LinearLayout) view.findViewById(R.id.eas_username_block);
        final LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.eas_email_block);
        final LinearLayout passwordLayout = (LinearLayout) view.findViewById(R.id.eas_password_block);

        // Only credentials that credentialRequirements reports as required get a field here; the
        // rest are not made visible or written back.
        if (credentialRequirements.isPasswordRequired(configuration)) {
            credentialFields.add(new CredentialField(CredentialType.PASSWORD, passwordField, passwordLayout));
        }

        if (credentialRequirements.isUserNameRequired(configuration)) {
            credentialFields.add(new CredentialField(CredentialType.USER_NAME, userNameField, userNameLayout));
        }

        if (credentialRequirements.isEmailRequired(configuration)) {
            credentialFields.add(new CredentialField(CredentialType.EMAIL, emailField, emailLayout));
        }

        pendingApply = () -> applyFieldValues(configuration);

        for (CredentialField credentialField : credentialFields) {
            credentialField.getLayout().setVisibility(View.VISIBLE);
            // One watcher serves every field, so typing in any of them revalidates all of them.
            credentialField.getEditText().addTextChangedListener(fieldTextWatcher);
        }
        // Runs once up front so OK starts disabled if any required field is already invalid.
        validateFields();
    }

    /**
     * Writes the trimmed text for email and user name, as validation checks it, and the raw
     * password.
     */
    private void applyFieldValues(final ExchangeConfiguration configuration) {
        for (CredentialField credentialField : credentialFields) {
            final String text = credentialField.getEditText().getText().toString();
            switch (credentialField.getType()) {
                case PASSWORD:
                    configuration.setPassword(text);
                    break;
                case EMAIL:
                    configuration.setEmailAddress(text.trim());
                    break;
                case USER_NAME:
                    configuration.setUserName(text.trim());
                    break;
                default:
                    // Only reachable if CredentialType gains a value not handled above.
                    throw new IllegalStateException("Unexpected param type: " + credentialField.getType());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes the pending subscription so its callbacks cannot touch the destroyed
        // view.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Order: hide the input, copy field values into the configuration, then subscribe, so the
     * message carries what the user typed.
     */
    private void createAccount() {
        dialogBlock.setVisibility(View.GONE);
        progressBlock.setVisibility(View.VISIBLE);
        // pendingApply is null when populateFields never ran; the configuration is then sent
        // unchanged.
        Preconditions.actIfNotNull(pendingApply, Runnable::run);

        // On completion the dialog dismisses itself. On error it logs and shows the input again.
        disposables.add(
                viewModel.createAccountCompletable(notifyTarget)
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(this::dismiss, this::onCreateAccountFailed));
    }

    /**
     * The configuration keeps the values already written; a retry writes the current field text
     * over them before sending again.
     */
    private void onCreateAccountFailed(final Throwable throwable) throws Exception {
        logFailure(throwable);
        progressBlock.setVisibility(View.GONE);
        dialogBlock.setVisibility(View.VISIBLE);
    }

    private static void logFailure(final Throwable throwable) throws Exception {
        LOGGER.debug("failed to create new account", throwable);
    }

    private void showCancelConfirmation() {
        // Without an attached activity the cancel press does nothing.
        Preconditions.actIfNotNull(getActivity(), this::showCancelDialog);
    }

    private void showCancelDialog(final FragmentActivity activity) {
        final SafeDialog.Builder builder = new SafeDialog.Builder(activity);
        builder.setTitle(R.string.eas_pwd_title).setMessage(R.string.eas_dlg_confirmation);
        builder.setPositiveButton(R.string.btn_do_cancel, this::onConfirmCancel);
        builder.setNegativeButton(R.string.btn_dont_cancel, ExchangeCredentialsDialog::onDismissDialog);
        builder.show();
    }

    /**
     * Closes the confirmation and then this fragment; the negative button closes only the
     * confirmation.
     */
    private void onConfirmCancel(final DialogInterface dialog, final int i) {
        dialog.dismiss();
        dismiss();
    }

    private static void onDismissDialog(final DialogInterface dialog, final int i) {
        dialog.dismiss();
    }

    /**
     * Uses &= rather than stopping at the first failure, so each field shows or clears its own
     * error on every pass.
     */
    private void validateFields() {
        boolean result = true;
        for (CredentialField credentialField : credentialFields) {
            final boolean valid = validateField(credentialField);
            result &= valid;
        }
        okButton.setEnabled(result);
    }

    /**
     * Checks the trimmed text, so " user " passes as a user name; an invalid field gets its type's
     * error string at once.
     */
    private boolean validateField(final CredentialField credentialField) {
        final CredentialType type = credentialField.getType();
        final String value = credentialField.getEditText().getText().toString().trim();
        final boolean valid = type.isValid(value);

        if (valid) {
            // Clearing is posted to the field's message queue rather than done inside the current
            // call.
            credentialField.getEditText().post(() -> clearError(credentialField));
        } else {
            credentialField.getEditText().setError(getString(type.getResourceId()));
        }

        return valid;
    }

    private static void clearError(final CredentialField credentialField) {
        credentialField.getEditText().setError(null);
    }

    /**
     * Only onTextChanged acts; it revalidates after each edit so the OK button tracks the current
     * input.
     */
    private final TextWatcher fieldTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            validateFields();
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // interface method stub has no implementation
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // interface method stub has no implementation
        }
    };

    /**
     * Pairs each credential kind with its validation pattern and the string resource shown as the
     * field error.
     */
    private enum CredentialType {

        USER_NAME(NON_EMPTY_PATTERN, R.string.eas_bad_username),
        EMAIL(EMAIL_PATTERN, R.string.eas_bad_email),
        PASSWORD(NON_EMPTY_PATTERN, R.string.eas_bad_password);

        private final Pattern validator;
        private final int resourceId;

        CredentialType(final Pattern validator, final int resourceId) {
            this.validator = validator;
            this.resourceId = resourceId;
        }

        public boolean isValid(final String value) {
            return validator.matcher(value).matches();
        }

        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Groups a credential kind with its input field and the layout made visible for it; instances
     * in the set are compared by identity since equals is not overridden.
     */
    private static class CredentialField {

        private final CredentialType type;
        private final EditText editText;
        private final LinearLayout layout;

        CredentialField(final CredentialType type, final EditText editText, final LinearLayout layout) {
            this.type = type;
            this.editText = editText;
            this.layout = layout;
        }

        CredentialType getType() {
            return type;
        }

        public EditText getEditText() {
            return editText;
        }

        LinearLayout getLayout() {
            return layout;
        }
    }
}
