package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.CellSignalStrengthLte;

/**
 * Signal level of a LTE cell.
 */
public class LteSignalStrengthParser extends CellLevelParser {

    public LteSignalStrengthParser() {
        super(CellSignalStrengthLte.class);
    }
}
