package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.CellSignalStrengthCdma;

/**
 * Signal level of a CDMA cell.
 */
public class CdmaSignalStrengthParser extends CellLevelParser {

    public CdmaSignalStrengthParser() {
        super(CellSignalStrengthCdma.class);
    }
}
