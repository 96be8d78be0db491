/*
 * Reports signal strength as a percentage derived from the Android signal level of the first
 * registered cell in the telephony cell list. It falls back to the inherited
 * DefaultSignalStrengthProvider result when no TelephonyManager is available, when the cell list
 * is null, or when no cell is registered.
 */
package net.quaritor.mobicontrol.hardware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.hardware.signal.SignalStrengthParser;
import net.quaritor.mobicontrol.util.NumberUtils;

/**
 * Returns the current device signal strength from the registered cell
 */
public class CellInfoSignalProvider extends DefaultSignalStrengthProvider {

    /**
     * Looked up separately from the superclass and may be null on devices without telephony, which
     * getSignalStrength checks first.
     */
    private final TelephonyManager telephonyManager2;
    /**
     * Top of the 0 to 4 range that Android's CellSignalStrength.getLevel reports, used as the
     * denominator of the percentage.
     */
    private static final int maxSignalLevel = 4;

    @Inject
    public CellInfoSignalProvider(Set<SignalStrengthParser> strengthParsers,
                                  final SignalStrengthMonitor signalStrengthMonitor,
                                  Context context) {
        super(strengthParsers, signalStrengthMonitor, context);
        this.telephonyManager2 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public int getSignalStrength() {
        if (telephonyManager2 == null) {
            return super.getSignalStrength();
        }

        List<CellInfo> cellInfoList = telephonyManager2.getAllCellInfo();
        if (cellInfoList != null) {
            // Only the first registered cell counts; unregistered neighbouring cells are skipped,
            // and an empty list falls through to the inherited value.
            for (CellInfo cellInfo : cellInfoList) {
                if (cellInfo.isRegistered()) {
                    return NumberUtils.round(NumberUtils.percentOf(getCellLevel(cellInfo), maxSignalLevel));
                }
            }
        }

        return super.getSignalStrength();
    }

    @SuppressLint("NewApi")
    private static int getCellLevel(CellInfo info) {
        if (info instanceof CellInfoCdma) {
            return ((CellInfoCdma) info).getCellSignalStrength().getLevel();
        }
        if (info instanceof CellInfoGsm) {
            return ((CellInfoGsm) info).getCellSignalStrength().getLevel();
        }
        if (info instanceof CellInfoLte) {
            return ((CellInfoLte) info).getCellSignalStrength().getLevel();
        }
        if (info instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) info).getCellSignalStrength().getLevel();
        }
        // Cell types other than these four yield level 0 instead of triggering the inherited
        // fallback.
        return 0;
    }
}
