package net.quaritor.mobicontrol.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Shows short messages to the user. Toasts are always made on the main thread. A screen that
 * registers itself gets the toast still showing cancelled when the last registered screen goes.
 */
@Singleton
public class ToastManager {

    private final Context context;
    private final Handler mainHandler;
    private final Object lock = new Object();
    private int registeredScreens;
    private Toast currentToast;

    @Inject
    public ToastManager(final Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void show(final String message) {
        showToast(message);
    }

    public void show(final int messageId) {
        showToast(messageId);
    }

    public void showToast(final int messageId) {
        showToast(context.getString(messageId));
    }

    public void showToast(final String message) {
        display(message, Toast.LENGTH_SHORT);
    }

    /**
     * A duration over two seconds shows the long toast, otherwise the short one.
     */
    public void showToast(final String message, final int durationMs) {
        display(message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * Called by a screen when it is created.
     */
    public void register() {
        synchronized (lock) {
            registeredScreens++;
        }
    }

    /**
     * Called by a screen when it is destroyed; with no registered screen left the toast still
     * showing is cancelled.
     */
    public void unregister() {
        synchronized (lock) {
            if (registeredScreens > 0) {
                registeredScreens--;
            }
            if (registeredScreens == 0) {
                mainHandler.post(this::cancelCurrent);
            }
        }
    }

    private void display(final String message, final int duration) {
        if (message == null || message.isEmpty()) {
            return;
        }
        mainHandler.post(() -> {
            final Toast toast = Toast.makeText(context, message, duration);
            synchronized (lock) {
                currentToast = toast;
            }
            toast.show();
        });
    }

    private void cancelCurrent() {
        final Toast toast;
        synchronized (lock) {
            toast = currentToast;
            currentToast = null;
        }
        if (toast != null) {
            toast.cancel();
        }
    }
}
