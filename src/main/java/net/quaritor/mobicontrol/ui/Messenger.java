package net.quaritor.mobicontrol.ui;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toast.ToastManager;

/**
 * Tells the user about connection problems: a missing network and a failed secure connection to
 * the server.
 */
@Singleton
public class Messenger {

    private final ToastManager toastManager;

    @Inject
    public Messenger(final ToastManager toastManager) {
        this.toastManager = toastManager;
    }

    public void showNetworkError() {
        toastManager.showToast(R.string.str_no_connection);
    }

    /**
     * The secure connection to the enrollment server failed.
     */
    public void onSslConnectionError() {
        toastManager.showToast(R.string.str_ssl_connection_error);
    }

    /**
     * The TLS handshake with the server failed.
     */
    public void notifySslHandshakeFailed() {
        onSslConnectionError();
    }
}
