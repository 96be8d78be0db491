/*
 * Creates the LDAP login dialog as an intent-based modal dialog managed by DialogController. Its
 * intent targets the package's login and password box action with the login extra set to true.
 */
package net.quaritor.mobicontrol.modaldialog;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.modalactivity.IntentModalDialog;

/**
 * Display Ldap authentication dialog
 */
public class LdapLoginDialog extends IntentModalDialog {
    @Inject
    public LdapLoginDialog(DialogController controller, Context context) {
        super(controller, context, createIntent(context));
    }

    public static Intent createIntent(Context context) {
        // The action is built from the caller's package name, so it only resolves within that
        // package's naming.
        Intent intent = new Intent(context.getPackageName() + ".DISPLAY_LOGIN_PASSWORD_BOX");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The only difference from PasswordLoginDialog's intent is this true value.
        intent.putExtra("login", true);
        // NEW_TASK is needed to start an activity from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
