/*
 * Turns a usage snapshot into a binary report and a readable text log. The mapper first regroups
 * usage by package name. Each entry is then written to its own buffer as a timestamped record,
 * which is appended to the result, while a text line per entry is appended to trafficlogs.txt in
 * the agent data folder. Record timestamps come from the schedule clock and are forced to differ
 * from the previous record's. After each call, the log file is renamed to trafficlogs1.txt once it
 * exceeds 512 MiB.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.item.Resources2;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkType;
import net.quaritor.mobicontrol.datacollection.item.traffic.mapper.AppUsageMapper;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.schedule.ScheduleClock;
import net.quaritor.mobicontrol.util.FileUris;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes per-application usage into a data buffer and appends it to the traffic log file.
 */
public class TrafficRecorder {
    /**
     * 512 * 1024 * 1024 = 536,870,912 bytes, which is still within int range.
     */
    private static final int MAX_LOG_SIZE_BYTES = 512 * 1024 * 1024;
    private static final Logger logger = LoggerFactory.getLogger(TrafficRecorder.class);
    private final AppUsageMapper statsCollector;
    private final ScheduleClock timeSource;
    /**
     * 12-hour clock with an AM/PM marker in the default locale; used only for the header line of
     * the text log.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM hh:mm aaa");
    private final File logFile;
    /**
     * Timestamp of the last record written. It starts at 0 and persists across calls, so
     * consecutive records differ even across separate reports.
     */
    private long lastTimestamp;

    @Inject
    public TrafficRecorder(ScheduleClock timeSource, AppUsageMapper statsCollector, AgentEnvironment environment) {
        this.timeSource = timeSource;
        this.statsCollector = statsCollector;
        // Plain string concatenation adds no separator, so the data folder string must already end
        // with one.
        logFile = new File(environment.getDataFolder() + "trafficlogs.txt");
    }

    public DataBuffer collectUsage(UsageSnapshot currentSnapshot, NetworkType networkType)
            throws IOException {
        logger.debug("Type: {}", networkType);
        DataBuffer result = new DataBuffer();
        Map<String, AppUsage> usageMap = statsCollector.mapUsage(currentSnapshot);
        int count = 0;
        // The header line is written only when there is something to record.
        if (!usageMap.isEmpty()) {
            writeLog(Arrays.asList(dateFormat.format(System.currentTimeMillis()) + " Cellular data recorded, Starting serialization now"));
        }
        List<String> usageLogs = new ArrayList<>();
        for (Map.Entry<String, AppUsage> usageEntry : usageMap.entrySet()) {
            logger.info("Package name: {}, Value: {}", usageEntry.getKey(), usageEntry.getValue());
            usageLogs.add("Package name: " + usageEntry.getKey() + ", Value: " + usageEntry.getValue());
            result.appendBuffer(collectEntry(usageEntry.getKey(), usageEntry.getValue(), networkType));
            count++;
        }
        writeLog(usageLogs);
        // Checked after the append. The File still points at trafficlogs.txt, so the next write
        // starts a new file under that name.
        if (logFile.length() > MAX_LOG_SIZE_BYTES) {
            boolean isRenamed = logFile.renameTo(new File(logFile.getParentFile(), "trafficlogs1.txt"));
            logger.info("traffic logs file renamed {}", isRenamed);
        }
        logger.info("{} records have been collected", count);
        return result;
    }

    protected void writeLog(List<String> logs) throws IOException {
        FileUris.appendLines(logs, logFile);
    }

    protected long nextTimestamp() {
        // Spins, yielding the thread, until the clock differs from lastTimestamp. Example: the
        // last record was at 1000 and the clock reads 1000, so it reads again until it returns
        // something else, such as 1001. A clock that moved backwards is accepted, as long as it
        // differs.
        long time;
        do {
            time = timeSource.currentTimeMillis();
            if (time == lastTimestamp) {
                Thread.yield();
            }
        } while (lastTimestamp == time);
        return time;
    }

    private DataBuffer collectEntry(String packageName, AppUsage usage, NetworkType networkType)
            throws IOException {
        DataBuffer dataBuffer = new DataBuffer();
        long currentTime = nextTimestamp();
        long rx = usage.getRxBytes();
        long tx = usage.getTxBytes();
        writeEntry(dataBuffer, currentTime, rx, tx, networkType, packageName);
        logger.debug("collected [{}] rx[{}] tx[{}] time[{}]", packageName, rx, tx, currentTime);
        // Updated only after the record is written, so the next nextTimestamp call compares
        // against this record.
        lastTimestamp = currentTime;
        return dataBuffer;
    }

    private static void writeEntry(DataBuffer out, long currentTime, long rx, long tx, NetworkType networkType, String packageName)
            throws IOException {
        String type = networkType.name();
        // The field order fixes the record layout: timestamp, tx, rx, network code, type name,
        // package name.
        Resources2.writeTimestamp(currentTime, out);
        // tx is written before rx
        out.writeLong(tx);
        out.writeLong(rx);
        out.writeInt(networkType.toDsValue());
        out.writeString(type);
        out.writeString(packageName);
    }
}
