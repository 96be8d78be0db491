/*
 * Replaces the per-uid step of BaseTrafficCollector by reading counters from /proc/uid_stat.
 * There, each subdirectory name is a uid that holds tcp_rcv and tcp_snd files. The aggregate and
 * unknown totals still come from the inherited TrafficCounters steps.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcUidTrafficCollector extends BaseTrafficCollector {
    private static final String uidStatPath = "/proc/uid_stat/";
    private static final String rcvFileName = "tcp_rcv";
    private static final String sndFileName = "tcp_snd";

    private static final Logger log = LoggerFactory.getLogger(ProcUidTrafficCollector.class);

    @Inject
    public ProcUidTrafficCollector(TrafficCounters dataSource, UidNameResolver uidProvider) {
        super(dataSource, uidProvider);
    }

    @Override
    protected void collectUidTraffic(Map<Integer, AppUsage> usageByUid) {
        for (String uid : listUids()) {
            File uidFolder = new File(uidStatPath + uid);

            File rcvFile = new File(uidFolder, rcvFileName);
            File sndFile = new File(uidFolder, sndFileName);
            // A read failure for one uid is logged and that uid is skipped, so the remaining uids
            // are still collected.
            try {
                long rx = readCounter(rcvFile);
                long tx = readCounter(sndFile);
                AppUsage usage = new AppUsage(rx, tx);
                usageByUid.put(Integer.parseInt(uid), usage);
            } catch (IOException e) {
                log.error("Error reading data used by uid {}", uid, e);
            }
        }

    }

    private static Set<String> listUids() {
        Set<String> uids = new HashSet<>();
        // File.list returns null when the directory is missing or cannot be read. The result is
        // then an empty set, and no per-uid entries are added.
        String[] list = new File(uidStatPath).list();
        if (list != null) {
            for (String fileName : list) {
                uids.add(fileName);
            }
        }

        return uids;
    }


    private static long readCounter(File counterFile) throws IOException {
        BufferedReader in = null;
        FileReader fr = null;
        try {
            fr = new FileReader(counterFile);
            in = new BufferedReader(fr);
            String line = in.readLine();
            // Only the first line is parsed, and an empty file counts as zero bytes.
            if (line != null) {
                return Long.parseLong(line);
            }
            return 0;
        } finally {
            // Closing in finally runs both on the return and on an exception from reading or
            // parsing.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fr);
        }
    }
}
