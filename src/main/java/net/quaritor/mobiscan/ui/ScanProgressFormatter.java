package net.quaritor.mobiscan.ui;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.quaritor.mobiscan.ui.controller.ScanSession;

/**
 * Writes the progress of the scanning session into the status views of a scanning screen.
 */
public class ScanProgressFormatter {
    private final Context context;
    private final ScanSession session;

    public ScanProgressFormatter(final Context context, final ScanSession session) {
        this.context = context;
        this.session = session;
    }

    public void formatPendingBarcodes(final TextView view) {
        final StringBuilder pending = new StringBuilder();
        for (final int index : session.getPendingBarcodes()) {
            if (pending.length() > 0) {
                pending.append(", ");
            }
            pending.append(index);
        }
        view.setText(context.getString(R.string.mobiscan_pending_barcodes, pending.toString()));
    }

    public void formatNextBarcode(final TextView view) {
        view.setText(context.getString(R.string.mobiscan_next_barcode, session.getNextBarcode()));
    }

    public void formatOverallStatus(final TextView view) {
        view.setText(context.getString(R.string.mobiscan_overall_status, session.getReceivedCount(), session.getTotalCount()));
    }

    public void formatProgressBar(final ProgressBar progressBar) {
        progressBar.setMax(session.getTotalCount());
        progressBar.setProgress(session.getReceivedCount());
    }
}
