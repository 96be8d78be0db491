package net.quaritor.mobicontrol.modaldialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.modalactivity.ModalActivity;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;

/**
 * The login/password box (action {@code <package>.DISPLAY_LOGIN_PASSWORD_BOX}): asks for the user
 * name ("login" extra true) and password, and answers the credentials request on the bus.
 */
public class LoginPasswordActivity extends ModalActivity {
    static final String LOGIN_EXTRA = "login";
    static final String ACTION_LOGIN_PASSWORD = "net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION";

    @Inject
    private MessageBus bus;

    private EditText userField;
    private EditText passwordField;

    @Override
    protected int getLayoutID() {
        return R.layout.login_password_activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        userField = findViewById(R.id.login_password_box_user);
        passwordField = findViewById(R.id.login_password_box_password);
        userField.setVisibility(getIntent().getBooleanExtra(LOGIN_EXTRA, false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_password_box_ok).setOnClickListener(v -> submit());
        findViewById(R.id.login_password_box_cancel).setOnClickListener(v -> cancel());
    }

    private void submit() {
        final Message2 message = Message2.create(ACTION_LOGIN_PASSWORD, "success");
        message.getExtraData().putString("user",
                userField.getVisibility() == View.VISIBLE ? userField.getText().toString() : "");
        message.getExtraData().putString("password", passwordField.getText().toString());
        bus.sendMessage(message);
        setDialogResult(DialogResultType.POSITIVE_BUTTON_CLICKED);
        finish();
    }

    private void cancel() {
        bus.sendMessage(Message2.create(ACTION_LOGIN_PASSWORD, "cancelled"));
        setDialogResult(DialogResultType.NEGATIVE_BUTTON_CLICKED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
