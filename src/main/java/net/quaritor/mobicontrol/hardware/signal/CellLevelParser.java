package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Turns the platform level (0 to 4) of the first cell of one technology into percent.
 */
abstract class CellLevelParser implements SignalStrengthParser {

    private static final int MAX_LEVEL = 4;
    private static final int FULL = 100;

    private final Class<? extends CellSignalStrength> cellType;

    CellLevelParser(final Class<? extends CellSignalStrength> cellType) {
        this.cellType = cellType;
    }

    @Override
    public Optional<Integer> parse(final SignalStrength signalStrength) {
        final List<? extends CellSignalStrength> cells = signalStrength.getCellSignalStrengths(cellType);
        if (cells.isEmpty()) {
            return Optional.absent();
        }
        final int level = Math.max(0, Math.min(cells.get(0).getLevel(), MAX_LEVEL));
        return Optional.of(level * FULL / MAX_LEVEL);
    }
}
