/*
 * Creates the password login dialog as an intent-based modal dialog queued through
 * DialogController. It uses the same action as the LDAP dialog but sets the login extra to false.
 */
package net.quaritor.mobicontrol.modaldialog;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.modalactivity.IntentModalDialog;

/**
 * Display password authentication dialog
 */
public class PasswordLoginDialog extends IntentModalDialog {
    @Inject
    public PasswordLoginDialog(DialogController controller, Context context) {
        super(controller, context, createIntent(context));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".DISPLAY_LOGIN_PASSWORD_BOX");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // This false value is what tells the two login dialogs apart, since their actions and
        // categories are identical.
        intent.putExtra("login", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
