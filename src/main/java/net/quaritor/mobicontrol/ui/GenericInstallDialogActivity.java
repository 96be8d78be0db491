package net.quaritor.mobicontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.modalactivity.ModalActivity;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the user to install the app of the "packageName" extra: Install opens its store page,
 * Cancel declines.
 */
public class GenericInstallDialogActivity extends ModalActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(GenericInstallDialogActivity.class);
    static final String PACKAGE_NAME_EXTRA = "packageName";

    @Override
    protected int getLayoutID() {
        return R.layout.generic_install_dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String packageName = getIntent().getStringExtra(PACKAGE_NAME_EXTRA);
        ((TextView) findViewById(R.id.generic_install_message)).setText(getString(R.string.generic_install_message, packageName));
        findViewById(R.id.generic_install_button).setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (final ActivityNotFoundException e) {
                LOGGER.warn("No store to install {}", packageName, e);
            }
            setDialogResult(DialogResultType.POSITIVE_BUTTON_CLICKED);
            finish();
        });
        findViewById(R.id.generic_install_cancel).setOnClickListener(view -> {
            setDialogResult(DialogResultType.NEGATIVE_BUTTON_CLICKED);
            finish();
        });
    }
}
