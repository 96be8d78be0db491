package net.quaritor.mobicontrol.agent.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentVersion;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Snapshot item that reports the agent version packed into a single integer:
 * the major version shifted left by 8 bits, combined with the minor part.
 */
public class VersionSettingProvider extends SnapshotItem2 {

    static final String VERSION_KEY = "Version";
    /**
     * The major version occupies the bits above the low 8. The minor part must stay within 0–255,
     * or it overlaps the major bits.
     */
    private static final int VERSION_SHIFT = 8;

    private final AgentVersion agentVersion;

    @Inject
    public VersionSettingProvider(final AgentVersion agentVersion) {
        this.agentVersion = agentVersion;
    }

    @Override
    public String getName() {
        return VERSION_KEY;
    }

    /**
     * Included in partial snapshots as well as full ones.
     */
    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }

    @Override
    public void add(final SnapshotWriter writer) {
        writer.put(VERSION_KEY, getVersionString());
    }

    /**
     * Shift binds tighter than OR. For example, major 14 and minor 3 give 14 * 256 + 3 = 3587,
     * written as "3587".
     */
    private String getVersionString() {
        return String.valueOf(agentVersion.getMajorVersion() << VERSION_SHIFT | agentVersion.getMinorPatch());
    }
}
