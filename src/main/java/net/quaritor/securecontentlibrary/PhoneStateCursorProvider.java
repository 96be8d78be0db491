/*
 * Reports the device's mobile telephony state as a fixed list of named values. query gets a cursor
 * from the inherited createDeviceInfoCursor. It then passes each key below, paired with a value
 * read at call time, to the inherited addRow. Values come from three injected sources:
 * MobileTrafficSource for the byte counters, TelephonyInfo for the SIM, roaming, APN, phone and
 * operator values, and SignalStrengthProvider for the signal readings.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.SignalStrengthProvider;
import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.hardware.MobileTrafficSource;

public class PhoneStateCursorProvider extends ContentProviderHelper {
    private static final String MOBILE_TX_BYTES = "mobileTxBytes";
    private static final String MOBILE_RX_BYTES = "mobileRxBytes";
    private static final String IS_SIM_READY = "isSimReady";
    private static final String IS_IN_ROAMING = "isInRoaming";
    private static final String IS_AVAILABLE = "isAvailable";
    private static final String IS_APN_READY = "isApnReady";
    private static final String SUBSCRIBER_ID = "subscriberId";
    private static final String SIM_SERIAL_NUMBER = "simSerialNumber";
    private static final String SIM_CARRIER = "simCarrier";
    private static final String SIGNAL_STRENGTH = "signalStrength";
    private static final String PHONE_TYPE = "phoneType";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String CURRENT_CARRIER = "currentCarrier";
    private static final String ASU_LEVEL = "asuLevel";

    @Inject
    private TelephonyInfo simInfo;

    @Inject
    private MobileTrafficSource mobileDataStats;

    @Inject
    private SignalStrengthProvider signalInfo;

    @Override
    public Cursor query(final String lastModified, final String[] selectionArgs) {
        // Rows are added in the fixed order below, so every call produces the same key sequence.
        // Only the values change between calls.
        final MatrixCursor cursor = createDeviceInfoCursor();

        addRow(cursor, MOBILE_TX_BYTES, mobileDataStats.getTransmittedBytes());
        addRow(cursor, MOBILE_RX_BYTES, mobileDataStats.getReceivedBytes());
        addRow(cursor, IS_SIM_READY, simInfo.isSimReady());
        addRow(cursor, IS_IN_ROAMING, simInfo.isNetworkRoaming());
        addRow(cursor, IS_AVAILABLE, simInfo.isTelephonyAvailable());
        addRow(cursor, IS_APN_READY, simInfo.isApnReady());
        addRow(cursor, SUBSCRIBER_ID, simInfo.getSubscriberId());
        addRow(cursor, SIM_SERIAL_NUMBER, simInfo.getSimSerialNumber());
        addRow(cursor, SIM_CARRIER, simInfo.getSimOperatorName());
        // Negative signal readings are clamped to 0: -1 becomes 0, while 17 stays 17. The ASU
        // value on the last row is passed through without clamping.
        addRow(cursor, SIGNAL_STRENGTH, Math.max(signalInfo.getSignalStrength(), 0));
        addRow(cursor, PHONE_TYPE, simInfo.getPhoneType());
        addRow(cursor, PHONE_NUMBER, simInfo.getPhoneNumber());
        addRow(cursor, CURRENT_CARRIER, simInfo.getNetworkOperatorName());
        addRow(cursor, ASU_LEVEL, signalInfo.getSignalStrengthInAsu());

        return cursor;
    }
}
