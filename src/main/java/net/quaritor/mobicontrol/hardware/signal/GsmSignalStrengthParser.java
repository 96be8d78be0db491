package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.CellSignalStrengthGsm;

/**
 * Signal level of a GSM cell.
 */
public class GsmSignalStrengthParser extends CellLevelParser {

    public GsmSignalStrengthParser() {
        super(CellSignalStrengthGsm.class);
    }
}
