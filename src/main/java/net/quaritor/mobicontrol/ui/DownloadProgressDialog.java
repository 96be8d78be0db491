package net.quaritor.mobicontrol.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner shown while an app catalog entry is downloaded or installed.
 */
public class DownloadProgressDialog extends ProgressDialog {
    public DownloadProgressDialog(final Context context) {
        super(context);
    }
}
