/*
 * Builds a StorageStats snapshot of storage and memory use. Storage sizes come from StatFs objects
 * that StatFsFactory makes for three places: the root directory, the data directory, and the SD
 * card path when external storage is mounted. RAM figures come from parsing /proc/meminfo into
 * bytes. A source that cannot be read yields -1 (UNSET_VALUE) instead of an exception. The last
 * two fields come from getEmptyExternalStats, which reports -1 for both.
 */
package net.quaritor.mobicontrol.hardware;

import android.os.Environment;
import android.os.StatFs;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link StorageInfo}
 */
public class StorageInfoImpl implements StorageInfo {
    private static final Logger LOG = LoggerFactory.getLogger(StorageInfoImpl.class);

    /**
     * Marks a value that could not be measured; the byte getters return it for a null StatFs.
     */
    protected static final long UNSET_VALUE = -1L;
    private static final long KIBIBYTE = 1024;
    private static final int MOUNTED_STATE_FLAGS = 2;

    private final AgentEnvironment environment;
    private final StatFsFactory statFsFactory;
    private final StorageEnvironment mountProvider;

    @Inject
    public StorageInfoImpl(AgentEnvironment environment, StatFsFactory statFsFactory, StorageEnvironment mountProvider) {
        this.environment = environment;
        this.statFsFactory = statFsFactory;
        this.mountProvider = mountProvider;
    }

    @Override
    public StorageStats getStorageInfo() {
        final StatFs rootStats = getInternalStatFs();
        final StatFs dataStats = getExternalStatFs();
        final StatFs sdCard = getSdCardStatFs();

        long mTotalExternalMemory = getTotalBytes(dataStats);
        long mTotalExternalSdCardMemory = getTotalBytes(sdCard);
        long mAvailableExternalSdCardMemory = getAvailableBytes(sdCard);

        // When the data directory and the SD card report the same total, both SD card figures
        // become -1. For example, 32 GiB on each side gives -1 and -1 for the card. When both
        // totals are already -1 the check also matches but changes nothing.
        if (mTotalExternalMemory == mTotalExternalSdCardMemory) {
            mTotalExternalSdCardMemory = UNSET_VALUE;
            mAvailableExternalSdCardMemory = UNSET_VALUE;
        }

        final long totalMemory;
        final long freeMemory;
        final Map<String, Long> memInfo = readMemInfo();
        // A missing MemTotal gives -1. A missing free-memory part counts as 0, so freeMemory is 0,
        // not -1, if the file could not be read.
        totalMemory = valueOrDefault(memInfo.get("MemTotal"), UNSET_VALUE);

        LOG.debug("totalMemory is {}", totalMemory);

        // Free memory is the sum of MemFree, Buffers and Cached, all already converted to bytes.
        freeMemory = valueOrDefault(memInfo.get("MemFree"), 0L) +
                valueOrDefault(memInfo.get("Buffers"), 0L) +
                valueOrDefault(memInfo.get("Cached"), 0L);

        LOG.debug("freeMemory is {}", freeMemory);

        final ExternalStats external = getEmptyExternalStats();

        return new StorageStats(
                getTotalBytes(rootStats),
                getAvailableBytes(rootStats),
                mTotalExternalMemory,
                getAvailableBytes(dataStats),
                mTotalExternalSdCardMemory,
                mAvailableExternalSdCardMemory,
                totalMemory,
                freeMemory,
                external.getTotalBytes(),
                external.getAvailableBytes()
        );
    }

    ExternalStats getEmptyExternalStats() {
        return new ExternalStats(UNSET_VALUE, UNSET_VALUE);
    }

    private StatFs getInternalStatFs() {
        return statFsFactory.create(mountProvider.getRootDirectory());
    }

    private StatFs getExternalStatFs() {
        return statFsFactory.create(mountProvider.getDataDirectory());
    }

    private StatFs getSdCardStatFs() {

        final String state = mountProvider.getExternalStorageState();
        StatFs stats = null;

        // Both read-write and read-only mounts are measured. Any other state leaves the stats
        // null, and the byte getters turn null into -1.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            final File dir = new File(environment.getSdCardPath());
            stats = statFsFactory.create(dir.getPath());
        }

        return stats;
    }

    private static long getTotalBytes(final StatFs statFs) {
        if (statFs == null) {
            return UNSET_VALUE;
        }

        // The cast to long happens before multiplying. For example, 4096-byte blocks times
        // 1,000,000 blocks is 4,096,000,000, beyond the int range.
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }

    private static long getAvailableBytes(final StatFs statFs) {
        if (statFs == null) {
            return UNSET_VALUE;
        }

        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    private static Map<String, Long> readMemInfo() {
        final Map<String, Long> memInfo = new HashMap<>();
        FileInputStream is = null;

        try {
            is = new FileInputStream("/proc/meminfo");

            // A line such as "MemTotal: 3882920 kB" is split at the colon, and the value is
            // trimmed. When the value is longer than two characters, its last two (the unit) are
            // dropped, and the number is multiplied by 1024, giving 3,976,110,080 bytes. A line
            // without a colon makes substring throw, which ends the parse, but keys read before it
            // are kept.
            for (String line : IoUtils.readLines(is, "\n")) {
                final int semicolIdx = line.indexOf(':');
                final String memKey = line.substring(0, semicolIdx);
                final String memValue = line.substring(semicolIdx + 1).trim();
                int alphaIdx = memValue.length();

                if (alphaIdx > 2) {
                    alphaIdx -= 2;
                }

                final String alphaValue = memValue.substring(0, alphaIdx).trim();
                final Optional<Long> longValue = IntegerParser.parseLong(alphaValue);

                if (longValue.isPresent()) {
                    // Values that IntegerParser cannot read are skipped, so their key stays absent
                    // and the caller's default applies.
                    memInfo.put(memKey, longValue.get() * KIBIBYTE);
                }
            }

        } catch (Exception e) {
            LOG.error("Cannot parse meminfo", e);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return memInfo;
    }

    private static long valueOrDefault(final Long value, final long defaultValue) {
        return value != null ? value : defaultValue;
    }
}
