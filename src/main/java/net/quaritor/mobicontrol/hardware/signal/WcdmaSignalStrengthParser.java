package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.CellSignalStrengthWcdma;

/**
 * Signal level of a WCDMA cell.
 */
public class WcdmaSignalStrengthParser extends CellLevelParser {

    public WcdmaSignalStrengthParser() {
        super(CellSignalStrengthWcdma.class);
    }
}
