package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.SignalStrength;

import com.google.common.base.Optional;

/**
 * Reads the signal level, in percent, of one radio technology from a {@link SignalStrength}.
 */
public interface SignalStrengthParser {

    /**
     * @return the level in percent (0-100), absent when the reading holds no cell of this technology
     */
    Optional<Integer> parse(SignalStrength signalStrength);
}
