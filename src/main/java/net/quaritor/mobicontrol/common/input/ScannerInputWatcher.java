package net.quaritor.mobicontrol.common.input;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the field a barcode scanner types into. The first typed characters start a scan; the
 * scan is complete at a line break or, for scanners that send none, once no character came for
 * {@link #COMPLETION_DELAY_MS}. The field is emptied for the next scan.
 */
public class ScannerInputWatcher implements TextWatcher {
    static final long COMPLETION_DELAY_MS = 500L;

    private final ScannerInputListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Editable pending;
    private boolean scanning;
    private final Runnable completion = () -> complete(pending);

    public ScannerInputWatcher(final ScannerInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        handler.removeCallbacks(completion);
        if (s.length() == 0) {
            return;
        }
        if (!scanning) {
            scanning = true;
            listener.onScanningStarted();
        }
        final String text = s.toString();
        if (text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
            complete(s);
        } else {
            pending = s;
            handler.postDelayed(completion, COMPLETION_DELAY_MS);
        }
    }

    private void complete(final Editable s) {
        if (s == null) {
            return;
        }
        final String input = s.toString().split("[\\r\\n]", -1)[0];
        scanning = false;
        pending = null;
        s.clear();
        listener.processScannerInput(input);
    }
}
