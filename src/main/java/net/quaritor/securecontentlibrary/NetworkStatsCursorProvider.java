/*
 * Answers a content query with network usage records for a type and time range. query parses three
 * selection arguments and passes them to queryNetworkStats. That method asks the injected
 * NetworkStatsService for the usages and copies each record's toRow values into a twelve-column
 * cursor. A parse failure or a NetworkStatsException is logged, and the caller gets null instead
 * of a cursor.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.connectivity.NetworkStatsException;
import net.quaritor.mobicontrol.connectivity.NetworkStatsService;
import net.quaritor.mobicontrol.connectivity.NetworkUsage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkStatsCursorProvider extends ContentProviderHelper {

    private static final String UID_COLUMN = "uid";
    private static final String TAG_COLUMN = "tag";
    private static final String STATE_COLUMN = "state";
    private static final String DEFAULT_NETWORK_STATUS_COLUMN = "defaultNetworkStatus";
    private static final String METERED_COLUMN = "metered";
    private static final String ROAMING_COLUMN = "roaming";
    private static final String BEGIN_TIME_STAMP_COLUMN = "beginTimeStamp";
    private static final String END_TIME_STAMP_COLUMN = "endTimeStamp";
    private static final String RX_BYTES_COLUMN = "rxBytes";
    private static final String RX_PACKETS_COLUMN = "rxPackets";
    private static final String TX_BYTES_COLUMN = "txBytes";
    private static final String TX_PACKETS_COLUMN = "txPackets";

    private static final int TYPE_MOBILE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_ALL = 2;

    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkStatsCursorProvider.class);

     /**
      * Rows come from NetworkUsage.toRow and are placed by position, so that array must list its
      * values in this same order of twelve names.
      */
     private static final String[] COLUMN_NAMES = {UID_COLUMN,
                                                    TAG_COLUMN,
                                                    STATE_COLUMN,
                                                    DEFAULT_NETWORK_STATUS_COLUMN,
                                                    METERED_COLUMN,
                                                    ROAMING_COLUMN,
                                                    BEGIN_TIME_STAMP_COLUMN,
                                                    END_TIME_STAMP_COLUMN,
                                                    RX_BYTES_COLUMN,
                                                    RX_PACKETS_COLUMN,
                                                    TX_BYTES_COLUMN,
                                                    TX_PACKETS_COLUMN};

    @Inject
    private NetworkStatsService networkStatsService;

    @Override
    public Cursor query(final String lastModified, final String[] selectionArgs) {

        try {
            // selectionArgs must hold at least three entries: type, start time and end time. For
            // example, {"1","1000","5000"} gives type 1 and the range 1000 to 5000. With fewer
            // entries, indexing raises ArrayIndexOutOfBoundsException, which this catch does not
            // handle.
            final int type = Integer.parseInt(selectionArgs[0]);
            final long startTime = Long.parseLong(selectionArgs[1]);
            final long endTime = Long.parseLong(selectionArgs[2]);

            return queryNetworkStats(type, startTime, endTime);

        } catch (NumberFormatException exception) {
            // The raw argument strings are logged rather than the exception. Null is returned, so
            // unparsable input produces no cursor at all.
            LOGGER.error("failed to cast network stats arguments. type={}, startTime={}, endTime={}",
                    selectionArgs[0], selectionArgs[1], selectionArgs[2]);
            return null;
        }
    }

    /**
     * The cursor is created only after the service call succeeds, so a NetworkStatsException
     * leaves no half-built cursor behind. An empty list yields a cursor with columns but no rows.
     */
    private Cursor queryNetworkStats(final int type, final long startTime, final long endTime) {

        try {
            final List<NetworkUsage> networkUsages = networkStatsService.getNetworkUsages(type, startTime, endTime);
            final MatrixCursor cursor = new MatrixCursor(COLUMN_NAMES);
            for ( NetworkUsage networkUsage : networkUsages ) {
                cursor.addRow(networkUsage.toRow());
            }
            return cursor;
        } catch (NetworkStatsException exception) {
            LOGGER.error("Failed to get network stats", exception);
        }
        // Reached only when getNetworkUsages throws NetworkStatsException; the error is logged
        // above.
        return null;
    }
}
