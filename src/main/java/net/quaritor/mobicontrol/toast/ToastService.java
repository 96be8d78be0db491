package net.quaritor.mobicontrol.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.inject.Inject;

/**
 * Shows {@link ToastMessage}s on the main thread.
 */
public class ToastService {

    private final Context context;
    private final Handler mainHandler;

    @Inject
    public ToastService(final Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void show(final ToastMessage message) {
        mainHandler.post(() -> Toast.makeText(context, message.getMessageId(), message.getDuration()).show());
    }
}
