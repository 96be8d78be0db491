package net.quaritor.mobicontrol.featurecontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.inject.Inject;

/**
 * Shows a short message to the user on the main thread.
 */
public class Toaster {

    private final Context context;
    private final Handler mainHandler;

    @Inject
    public Toaster(final Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void show(final String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
