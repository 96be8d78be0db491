/*
 * Writes the agent's revision as text under the snapshot key Build. It reports true for partial
 * snapshots, so it is included in them as well. The injected AgentVersion supplies the revision.
 */
package net.quaritor.mobicontrol.agent.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentVersion;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Snapshot item that reports the build revision of the agent.
 */
public class BuildSettingProvider extends SnapshotItem2 {

    static final String BUILD_KEY = "Build";
    private final AgentVersion agentVersion;

    @Inject
    public BuildSettingProvider(final AgentVersion agentVersion) {
        this.agentVersion = agentVersion;
    }

    @Override
    public String getName() {
        return BUILD_KEY;
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }

    @Override
    public void add(final SnapshotWriter writer) {
        // String.valueOf turns the revision into its decimal text, e.g. a revision of 1234 is
        // written as "1234".
        writer.put(BUILD_KEY, String.valueOf(agentVersion.getRevision()));
    }
}
