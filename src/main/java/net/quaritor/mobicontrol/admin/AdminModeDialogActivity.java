package net.quaritor.mobicontrol.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;

/**
 * Asks for the admin password; OK hands it to {@link AdminModeManager#tryEnterAdminMode(String)}.
 * The screen closes with its dialog.
 */
public class AdminModeDialogActivity extends Activity {

    @Inject
    private AdminModeManager adminModeManager;

    private AlertDialog dialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        super.onCreate(savedInstanceState);
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.admin_mode_password)
                .setView(password)
                .setPositiveButton(android.R.string.ok,
                        (d, which) -> adminModeManager.tryEnterAdminMode(password.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(d -> finish())
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
