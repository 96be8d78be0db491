/*
 * Fragment dialog that collects POP/IMAP credentials (email, user name and password, plus optional
 * outgoing user name and password), validates them as they are typed, and passes them to
 * PopImapSettingsViewModel to send an apply or cancel message. The arguments carry a parcelable
 * "settings" account, whose passwords are decrypted into ValueHolders, and a "notify" string that
 * the view model uses as the message target. onCreateView inflates the layout and wires the
 * buttons. onViewCreated loads the account, and then bindFields fills the EditTexts and builds
 * fieldsByType, which updateOkButton, the password toggle and onDismiss all read. Each
 * CredentialField keeps its ValueHolder in step with the text, so submitAccount reads the holders
 * directly. While an apply runs, the progress block replaces the form; success dismisses the
 * dialog and failure brings the form back.
 */
package net.quaritor.mobicontrol.email.popimap.ui;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.crypto.CipherUtils;
import net.quaritor.mobicontrol.email.common.EmailAccountType;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.pendingaction.fragment.BaseDialogFragment;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.ui.core.dialog.SafeDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class PopImapCredentialsDialog extends BaseDialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(PopImapCredentialsDialog.class);

    /**
     * Checked with matches(), so the whole input must fit: word characters, '-' or '.' before and
     * after the '@', then a final dot and at least two word characters. A value with no dot after
     * the '@' fails.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\-\\.]+@[\\w\\-\\.]+\\.[\\w]{2,}");
    /**
     * Needs at least one character; because input is trimmed first, a blank or all-space value
     * fails.
     */
    private static final Pattern ANY_PATTERN = Pattern.compile(".+");

    /**
     * Holds the apply and cancel subscriptions so onDestroyView can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set by loadAccount and sent with both the apply and the cancel messages.
     */
    private String settingsId;
    /**
     * These holders are shared with the CredentialFields built in bindFields and always carry the
     * current text.
     */
    private ValueHolder passwordField;
    private ValueHolder passwordOutField;
    private ValueHolder emailField;
    private ValueHolder usernameField;
    private ValueHolder usernameOutField;
    private EmailAccountType accountType;
    /**
     * Assigned only in bindFields, so anything that reads it must run after onViewCreated.
     */
    private Map<FieldType, CredentialField> fieldsByType;

    private LinearLayout dialogBlock;
    private LinearLayout progressBlock;
    private Button okButton;
    /**
     * Checked means the outgoing server reuses the incoming credentials and the outgoing block is
     * hidden.
     */
    private CheckBox separateOutCredentials;
    private PopImapSettingsViewModel viewModel;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment and survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(PopImapSettingsViewModel.class);
        // The "notify" argument becomes the message target; with no arguments, targetId stays
        // unset.
        Preconditions.actIfNotNull(getArguments(), this::handleNotify);
        // Reset to true each time; the real checkbox state is pushed again in submitAccount and
        // onDismiss.
        viewModel.setSeparateOutCredentials(true);
    }

    private void handleNotify(final Bundle settings) {
        // Bundle.getString gives null when the key is absent, and that null is stored as the
        // target.
        String notifyValue = settings.getString("notify");
        viewModel.setSettingsId(notifyValue);
    }

    @Override
    public void onDismiss(final DialogInterface dlg) {
        // clearField detaches each watcher before emptying the field, so clearing neither rewrites
        // the text nor re-runs validation.
        Preconditions.actIfNotNull(fieldsByType.get(FieldType.PASSWORD), CredentialField::clearField);
        Preconditions.actIfNotNull(fieldsByType.get(FieldType.EMAIL), CredentialField::clearField);
        Preconditions.actIfNotNull(fieldsByType.get(FieldType.USER_NAME), CredentialField::clearField);
        Preconditions.actIfNotNull(fieldsByType.get(FieldType.USER_NAME_OUT), CredentialField::clearField);
        Preconditions.actIfNotNull(fieldsByType.get(FieldType.PASSWORD_OUT), CredentialField::clearField);

        // Saves the checkbox state in the view model before the fragment goes away.
        viewModel.setSeparateOutCredentials(separateOutCredentials.isChecked());
        super.onDismiss(dlg);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.ipe_password_dlg, null, false);
        final LinearLayout outgoingBlock = dialogView.findViewById(R.id.ipe_username_password_out_block);
        dialogBlock = dialogView.findViewById(R.id.ipe_dialog_block);
        progressBlock = dialogView.findViewById(R.id.ipe_progress_block);

        // The form starts visible and the progress block hidden; submitAccount and onCreateError
        // swap the two.
        dialogBlock.setVisibility(View.VISIBLE);
        progressBlock.setVisibility(View.GONE);

        final View cancelButton = dialogView.findViewById(R.id.ipe_cancel_button);
        okButton = dialogView.findViewById(R.id.ipe_ok_button);
        okButton.setOnClickListener(this::onOkClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        ((CompoundButton) dialogView.findViewById(R.id.ipe_show_pwd))
                .setOnCheckedChangeListener(this::onPasswordVisibilityChanged);

        separateOutCredentials = dialogView.findViewById(R.id.ipe_separate_out_credentials);
        // outgoingBlock is a local view, so the lambda captures it for the toggle.
        separateOutCredentials.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSeparateCredentialsChanged(outgoingBlock, buttonView, isChecked);
        });

        return dialogView;
    }

    private void onOkClicked(final View v) {
        // Only reachable when updateOkButton has left the button enabled.
        submitAccount();
    }

    private void onCancelClicked(final View v) {
        // Cancel first asks for confirmation; nothing is sent until the user confirms.
        showConfirmation();
    }

    private void onPasswordVisibilityChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Checked gives plain TYPE_CLASS_TEXT; unchecked adds TYPE_TEXT_VARIATION_PASSWORD, which
        // masks the text. The result is applied to both password fields.
        final int inputType = InputType.TYPE_CLASS_TEXT | (isChecked ? 0 : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Preconditions.actIfNotNull(fieldsByType.get(FieldType.PASSWORD), field -> setPasswordInputType(inputType, field));
        Preconditions.actIfNotNull(fieldsByType.get(FieldType.PASSWORD_OUT), field -> setPasswordOutInputType(inputType, field));
    }

    private static void setPasswordInputType(final int inputType, final CredentialField field) {
        field.editText.setInputType(inputType);
    }

    private static void setPasswordOutInputType(final int inputType, final CredentialField field) {
        field.editText.setInputType(inputType);
    }

    private void onSeparateCredentialsChanged(final LinearLayout outgoingBlock, final CompoundButton buttonView,
                                              final boolean isChecked) {

        // The checkbox decides whether the outgoing fields count, so the button state is
        // recomputed.
        updateOkButton();
        outgoingBlock.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }


    private void bindFields(final View view) {
        final LinearLayout usernameBlock = view.findViewById(R.id.ipe_username_block);
        final LinearLayout emailBlock = view.findViewById(R.id.ipe_email_block);
        final LinearLayout passwordBlock = view.findViewById(R.id.ipe_password_block);
        final LinearLayout usernameOutBlock = view.findViewById(R.id.ipe_username_out_block);
        final LinearLayout passwordOutBlock = view.findViewById(R.id.ipe_password_out_block);

        final EditText emailText = view.findViewById(R.id.ipe_email);
        final EditText usernameText = view.findViewById(R.id.ipe_username);
        final EditText usernameOutText = view.findViewById(R.id.ipe_username_out);
        final EditText passwordText = view.findViewById(R.id.ipe_password);
        final EditText passwordOutText = view.findViewById(R.id.ipe_password_out);

        // Text is set before the CredentialFields attach their watchers, so this first fill runs
        // neither updateOkButton, which needs the map built below, nor the rewrite.
        emailText.setText(emailField.getValue());
        usernameText.setText(usernameField.getValue());
        passwordText.setText(passwordField.getValue());

        usernameOutText.setText(usernameOutField.getValue());
        passwordOutText.setText(passwordOutField.getValue());

        fieldsByType = new EnumMap<>(FieldType.class);
        fieldsByType.put(FieldType.PASSWORD, new CredentialField(FieldType.PASSWORD, passwordText, passwordField, passwordBlock));
        fieldsByType.put(FieldType.USER_NAME, new CredentialField(FieldType.USER_NAME, usernameText, usernameField, usernameBlock));
        fieldsByType.put(FieldType.EMAIL, new CredentialField(FieldType.EMAIL, emailText, emailField, emailBlock));
        fieldsByType.put(FieldType.USER_NAME_OUT, new CredentialField(FieldType.USER_NAME_OUT, usernameOutText, usernameOutField, usernameOutBlock));
        fieldsByType.put(FieldType.PASSWORD_OUT, new CredentialField(FieldType.PASSWORD_OUT, passwordOutText, passwordOutField, passwordOutBlock));

        // All five field blocks are made visible.
        for (final CredentialField field : fieldsByType.values()) {
            field.layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadAccount must run first, because the holders read by bindFields and accountType are
        // assigned only there.
        Preconditions.actIfNotNull(getArguments(), this::loadAccount);
        final String name = accountType.getDisplayName();
        Preconditions.actIfNotNull(getDialog(), dlg -> setDialogTitle(name, dlg));
        // bindFields must precede updateOkButton, which reads fieldsByType.
        bindFields(view);
        updateOkButton();
    }

    private void loadAccount(final Bundle arguments) {
        final PopImapAccount account = arguments.getParcelable("settings");

        settingsId = account.getSettingsId();
        // Passwords are decrypted for editing and are held in clear in the holders and EditTexts
        // from here on.
        passwordField = new ValueHolder(CipherUtils.decrypt(account.getPassword(), false));
        passwordOutField = new ValueHolder(CipherUtils.decrypt(account.getOutgoingPassword(), false));
        emailField = new ValueHolder(account.getEmailAddress());
        usernameField = new ValueHolder(account.getUserName());
        usernameOutField = new ValueHolder(account.getOutgoingUserName());
        accountType = account.getAccountType();
    }

    private void setDialogTitle(final String name, final Dialog dlg) {
        dlg.setTitle(getString(R.string.ipe_pwd_title, name));
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the pending apply or cancel subscriptions, so their callbacks do not
        // reach a destroyed view; the container can still be reused.
        disposables.clear();
        super.onDestroyView();
    }

    private void updateOkButton() {
        // Email, user name and password are always required.
        final CredentialField sender = Preconditions.checkNotNull(fieldsByType.get(FieldType.EMAIL));
        final CredentialField username = Preconditions.checkNotNull(fieldsByType.get(FieldType.USER_NAME));
        final CredentialField password = Preconditions.checkNotNull(fieldsByType.get(FieldType.PASSWORD));

        final boolean separate = separateOutCredentials.isChecked();
        // && stops at the first invalid field, so only that field gets an error mark.
        boolean enabled = validateField(sender) && validateField(username) && validateField(password);
        // The outgoing fields are checked only when the checkbox is unchecked.
        if (!separate) {
            final CredentialField senderOut = Preconditions.checkNotNull(fieldsByType.get(FieldType.USER_NAME_OUT));
            final CredentialField passwordOut = Preconditions.checkNotNull(fieldsByType.get(FieldType.PASSWORD_OUT));
            // The single & evaluates both outgoing fields, so both get their error marks; for
            // example, with a bad outgoing user name both are still checked and the result is
            // false.
            enabled &= validateField(senderOut) & validateField(passwordOut);
        }
        okButton.setEnabled(enabled);
    }


    private boolean validateField(final CredentialField field) {
        if (field == null) {
            return false;
        }
        final EditText editText = field.editText;
        // Input is trimmed before matching, so "  x " is checked as "x".
        if (field.type.isValid(editText.getText().toString().trim())) {
            // Clearing the error is posted to the view's queue and runs later on the UI thread.
            editText.post(() -> clearError(editText));
            return true;
        }
        // The error text comes from the field type's string resource.
        editText.setError(getString(field.type.getResourceId()));
        return false;
    }

    private static void clearError(final EditText view) {
        view.setError(null);
    }

    private void submitAccount() {
        LOG.debug("Creating new Android IMAPPOP3 Email account");

        // The flag must be current before apply, because sendApplyCommand uses it to choose the
        // outgoing credentials.
        viewModel.setSeparateOutCredentials(separateOutCredentials.isChecked());
        dialogBlock.setVisibility(View.GONE);
        progressBlock.setVisibility(View.VISIBLE);
        // Values come from the holders that the watchers keep current. The result is observed on
        // the main thread because both callbacks touch views, and completion dismisses the dialog.
        disposables.add(viewModel.applyConfiguration(settingsId, emailField.getValue(), usernameField.getValue(),
                passwordField.getValue(), usernameOutField.getValue(), passwordOutField.getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dismiss, this::onCreateError));
    }

    /**
     * Brings the form back so the user can retry; the error is only logged at debug level.
     */
    private void onCreateError(final Throwable throwable) throws Exception {
        logCreateError(throwable);
        dialogBlock.setVisibility(View.VISIBLE);
        progressBlock.setVisibility(View.GONE);
    }

    private static void logCreateError(final Throwable throwable) throws Exception {
        LOG.debug("Failed to create email account", throwable);
    }


    private void showConfirmation() {
        // getActivity is null when the fragment is detached, and then no confirmation is shown.
        Preconditions.actIfNotNull(getActivity(), this::showConfirmationDialog);
    }

    private void showConfirmationDialog(final FragmentActivity activity) {
        final SafeDialog.Builder builder = new SafeDialog.Builder(activity);
        final String name = accountType.getDisplayName();
        builder.setTitle(getString(R.string.ipe_pwd_title, name))
                .setMessage(R.string.ipe_config_confirmation);
        // Yes sends the cancel message; No closes only the confirmation and leaves the credentials
        // dialog open.
        builder.setPositiveButton(R.string.ipe_yes_cancel, this::onUserCanceled);
        builder.setNegativeButton(R.string.ipe_no_cancel, PopImapCredentialsDialog::dismissDialog);
        // Back or an outside touch dismisses only the confirmation.
        builder.setOnCancelListener(DialogInterface::dismiss);
        builder.show();
    }

    private void onUserCanceled(final DialogInterface dialog, final int which) {
        LOG.debug("{}: user canceled dialog", this.getClass().getSimpleName());
        // Both dialogs close only after the cancel message completes; on error it is only logged
        // and both stay open.
        disposables.add(viewModel.cancelConfiguration(this.settingsId, emailField.getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> dismissAll(dialog), PopImapCredentialsDialog::logCancelError));
    }

    private void dismissAll(final DialogInterface dialog) throws Exception {
        // Closes the confirmation first, then this fragment.
        dialog.dismiss();
        dismiss();
    }

    private static void logCancelError(final Throwable throwable) throws Exception {
        LOG.debug("Failed to create", throwable);
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }


    /**
     * A mutable holder shared by reference between a dialog field and its CredentialField, so
     * edits show up in submitAccount.
     */
    private static class ValueHolder {
        private String value;

        ValueHolder(final String value) {
            this.value = value;
        }

        private String getValue() {
            return value;
        }

        private void setValue(final String value) {
            this.value = value;
        }
    }

    /**
     * Pairs each field with its validation pattern and error message; the outgoing fields reuse
     * the incoming messages.
     */
    enum FieldType {
        EMAIL(EMAIL_PATTERN, R.string.ipe_bad_email),
        USER_NAME(ANY_PATTERN, R.string.ipe_bad_username),
        PASSWORD(ANY_PATTERN, R.string.ipe_bad_password),
        USER_NAME_OUT(ANY_PATTERN, R.string.ipe_bad_username),
        PASSWORD_OUT(ANY_PATTERN, R.string.ipe_bad_password);

        private final Pattern patternValidator;
        private final int resourceId;

        FieldType(final Pattern patternValidator, final int resourceId) {
            this.patternValidator = patternValidator;
            this.resourceId = resourceId;
        }

        public boolean isValid(final String input) {
            return patternValidator.matcher(input).matches();
        }

        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * An inner class, so its watcher can call updateOkButton on this dialog.
     */
    private class CredentialField {
        private final TextWatcher watcher;
        private final FieldType type;
        private final EditText editText;
        private final ValueHolder backingValue;
        private final LinearLayout layout;

        CredentialField(final FieldType type, final EditText editText, final ValueHolder backingValue, final LinearLayout layout) {
            this.type = type;
            this.editText = editText;
            this.backingValue = backingValue;
            this.layout = layout;
            this.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    // intentionally empty
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // Validation reads the EditText, which already holds the new text, so it runs
                    // before the holder is updated.
                    updateOkButton();
                    // The backing value follows the text on every change.
                    backingValue.setValue(s.toString());
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Rewrites the field from the backing value without re-triggering this watcher
                    editText.removeTextChangedListener(this);
                    editText.setText(backingValue.getValue());
                    // Puts the cursor at the end of the text, so for "abc" the selection is 3.
                    editText.setSelection(backingValue.getValue().length());
                    editText.addTextChangedListener(this);
                }
            };

            editText.addTextChangedListener(watcher);
        }

        void clearField() {
            // The watcher stays removed, so afterwards this field no longer updates its holder or
            // the OK button.
            editText.removeTextChangedListener(watcher);
            editText.setText("");
            backingValue.setValue("");
        }
    }
}
