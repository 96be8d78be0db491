package net.quaritor.mobicontrol.agent.snapshot;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.agent.AgentVersion;
import net.quaritor.mobicontrol.util.SnapshotWriter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The agent's own items of the device snapshot: the packed version, the build and the feature codes.
 */
public class AgentSnapshotItemsTest {

    private final AgentVersion version = new AgentVersion(1038, 14, 33, Optional.<String>absent());

    @Test
    public void versionBuildAndFeaturesAreWrittenInTheServerForm() throws Exception {
        SnapshotWriter writer = new SnapshotWriter();
        VersionSettingProvider versionItem = new VersionSettingProvider(version);
        BuildSettingProvider buildItem = new BuildSettingProvider(version);
        FeatureListSettingProvider featureItem = new FeatureListSettingProvider();

        versionItem.add(writer);
        buildItem.add(writer);
        featureItem.add(writer);

        assertEquals(String.valueOf(14 * 256 + 33), writer.getString("Version"));
        assertEquals("1038", writer.getString("Build"));
        assertEquals("1,3", writer.getString("FeatureList"));
        assertTrue(versionItem.isNeededForPartialSnapshot());
        assertFalse(featureItem.isNeededForPartialSnapshot());
        assertEquals("14.3.3 Build 1038", version.getVersionString());
    }
}
