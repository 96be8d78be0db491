package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the user name and password a kiosk page's server wants; OK hands them on, cancel or
 * back refuses.
 */
public class HttpAuthDialog extends AlertDialog {

    public HttpAuthDialog(final Activity activity, final HttpAuthHandler handler, final String host, final String realm) {
        super(activity);
        setTitle(host + (realm == null || realm.isEmpty() ? "" : " - " + realm));
        final EditText userName = new EditText(activity);
        userName.setInputType(InputType.TYPE_CLASS_TEXT);
        final EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(userName);
        fields.addView(password);
        setView(fields);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                (dialog, which) -> handler.proceed(userName.getText().toString(), password.getText().toString()));
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (dialog, which) -> handler.cancel());
        setOnCancelListener(dialog -> handler.cancel());
    }
}
