/*
 * Gives on-demand access to the phone's current SignalStrength by briefly subscribing a
 * PhoneStateListener and waiting for one callback. The constructor posts listener creation to the
 * injected Handler, so getSignalStrength returns absent until that post has run. Each request
 * resets a one-shot latch, starts listening, and blocks up to 500 ms for onSignalStrengthsChanged
 * to count it down, then stops listening. The snapshot is cleared on timeout or interrupt. The
 * callback arrives on the thread that created the listener, which is why the blocking call has to
 * come from another thread.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SignalStrengthMonitor {

    private static final long UPDATE_TIMEOUT_MS = 500L;
    /**
     * Written from the Handler's thread and read on the caller's thread, both under this object's
     * lock through the synchronized accessors.
     */
    private PhoneSignalListener listener;

    @Inject
    public SignalStrengthMonitor(Context context, final Handler handler, final Logger2 log) {
        // This may be null. In that case the listener never subscribes, its snapshot stays null,
        // and every request returns absent.
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // create the listener on the handler's thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                setListener(new PhoneSignalListener(telephonyManager, log));
            }
        });
    }

    /**
     * Get current signal strength. Note: To retreive consistent signal strength,
     * this method MUST be called from a different thread than that used to initialized this class.
     *
     * @return signal strength if available.
     */
    synchronized Optional<SignalStrength> getSignalStrength() {
        // Absent until the posted Runnable has installed the listener.
        if (listener == null) {
            return Optional.absent();
        }
        // This runs while holding this object's lock. Concurrent callers are serialized, and each
        // may wait up to the 500 ms timeout in turn.
        return listener.requestSignalStrength();
    }

    synchronized void setListener(PhoneSignalListener listener) {
        this.listener = listener;
    }

    static class PhoneSignalListener extends PhoneStateListener {
        private final Logger2 log;
        private final TelephonyManager telephonyManager;
        /**
         * A fresh latch is made for every request, because a CountDownLatch cannot be reset once
         * it reaches zero.
         */
        private CountDownLatch latch;
        private SignalStrength signalStrength;

        PhoneSignalListener(TelephonyManager tm, Logger2 log) {
            this.telephonyManager = tm;
            this.log = log;
            this.latch = new CountDownLatch(1);
        }

        Optional<SignalStrength> requestSignalStrength() {
            listenForUpdate();
            return Optional.fromNullable(signalStrength);
        }

        private void listenForUpdate() {
            if (telephonyManager == null) {
                return;
            }

            resetLatch();
            // The latch is reset before subscribing, so a callback that arrives at once counts
            // down the new latch.
            telephonyManager.listen(this, LISTEN_SIGNAL_STRENGTHS);
            waitForUpdate(UPDATE_TIMEOUT_MS);
            // Unsubscribed after every wait, whether it succeeded or not, so the listener is
            // registered only while a request is running.
            telephonyManager.listen(this, LISTEN_NONE);
        }

        private void resetLatch() {
            this.latch = new CountDownLatch(1);
        }

        private void waitForUpdate(long timeoutMs) {
            boolean timedOut = true;

            try {
                // await returns false on timeout, so timedOut is true only when 500 ms pass
                // without a callback.
                timedOut = !latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Set to false so the interrupt path logs only its own error. The snapshot is
                // still cleared and the interrupt flag is restored for the caller.
                timedOut = false;
                log.error("[AndroidSignalStrengthHelper][waitForUpdate] Error while waiting for update" + e);
                signalStrength = null;
                Thread.currentThread().interrupt();
            }

            if (timedOut) {
                log.error("[AndroidSignalStrengthHelper][waitForUpdate] timed out updating signal strength");
                signalStrength = null;
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            this.signalStrength = signalStrength;
            // Counting down a latch that is already at zero has no effect, so extra callbacks
            // during one wait only overwrite the snapshot.
            latch.countDown();
        }
    }
}
