/*
 * Turns the latest SignalStrength from SignalStrengthMonitor into two numbers. The first is a
 * level from the injected parser set, capped at 100. The second is an ASU value read by
 * reflection. The level path returns -1 when no snapshot arrives or no parser recognizes it. The
 * ASU path returns 99 when telephony is missing or not ready, when no snapshot arrives, or when
 * the reflective call fails. Both paths go through the monitor, which can block briefly while
 * waiting for an update.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.signal.SignalStrengthParser;

import java.lang.reflect.Method;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSignalStrengthProvider implements SignalStrengthProvider {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultSignalStrengthProvider.class);
    /**
     * The cap applies only from above, so min(-1, 100) lets a -1 from the parsers pass through
     * unchanged.
     */
    private static final int MAX_SIGNAL_LEVEL = 100;

    private final Set<SignalStrengthParser> strengthParsers;
    private final SignalStrengthMonitor signalStrengthMonitor;
    private final TelephonyManager telephonyManager;

    @Inject
    public DefaultSignalStrengthProvider(Set<SignalStrengthParser> strengthParsers, SignalStrengthMonitor signalStrengthMonitor, Context context) {
        this.strengthParsers = strengthParsers;
        this.signalStrengthMonitor = signalStrengthMonitor;
        // This can be null on devices without telephony; isTelephonyReady checks for null before
        // any use.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public int getSignalStrength() {
        final Optional<SignalStrength> signalStrength = signalStrengthMonitor.getSignalStrength();

        if (!signalStrength.isPresent()) {
            return -1;
        }

        // For example, a parser result of 120 is reported as 100, while -1 (no parser matched)
        // stays -1.
        final int level = Math.min(getLevelFromParsers(signalStrength.get()), MAX_SIGNAL_LEVEL);

        LOG.debug("Signal strength = {}", level);

        return level;
    }

    @Override
    public int getSignalStrengthInAsu() {
        // This returns before asking the monitor, so no update wait happens when the network type
        // is unknown or the SIM is not ready.
        if (!isTelephonyReady()) {
            return 99;
        }

        final Optional<SignalStrength> signalStrength = signalStrengthMonitor.getSignalStrength();
        final int defaultLevel = 99;

        if (signalStrength.isPresent()) {
            return readAsuLevel(signalStrength.get());
        }

        return defaultLevel;
    }

    private boolean isTelephonyReady() {
        if (telephonyManager == null) {
            LOG.debug("The device doesn't have telephony manager.");
            return false;
        }

        return telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN
                && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    int readAsuLevel(SignalStrength signalStrength) {
        try {
            // The method is looked up on the runtime class. Any failure goes to the catch and
            // becomes 99, including a missing method or a null result that fails to unbox.
            Method method = signalStrength.getClass().getMethod("getAsuLevel");
            return (Integer) method.invoke(signalStrength);
        } catch (Exception e) {
            LOG.error("getAsuLevel is not available", e);
            return 99;
        }
    }

    int getLevelFromParsers(SignalStrength signalStrength) {
        // The first parser that returns a present value wins. When more than one parser could
        // match, the set's iteration order decides.
        for (SignalStrengthParser parser : strengthParsers) {
            final Optional<Integer> level = parser.parse(signalStrength);

            if (level.isPresent()) {
                return level.get();
            }
        }

        return -1;
    }
}
