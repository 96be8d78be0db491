package net.quaritor.mobicontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SnapshotWriterTest {

    @Test
    public void textFormRoundTripsInInsertionOrder() {
        final SnapshotWriter writer = new SnapshotWriter()
                .put("Host", "mdm.example.com")
                .put("Port", 5494)
                .put("Url", "https://x/?a=b")
                .put("Host", "other");

        assertEquals("Host=other\r\nPort=5494\r\nUrl=https://x/?a=b\r\n", writer.serialize());

        final SnapshotWriter read = new SnapshotWriter(writer.serialize());
        assertEquals("https://x/?a=b", read.getString("Url"));
        assertEquals(5494, read.getInt("Port", 0));
        assertEquals(Arrays.asList("Host", "Port", "Url"), read.getKeys(""));
    }

    @Test
    public void typedReadsFallBackOnMissingOrMalformedValues() {
        final SnapshotWriter writer = new SnapshotWriter("A=1\nB=false\nC=abc\nDeploySvr1=h1\nDeploySvr2=h2");

        assertTrue(writer.getBoolean("A", false));
        assertFalse(writer.getBoolean("B", true));
        assertTrue(writer.getBoolean("C", true));
        assertNull(writer.getInteger("C"));
        assertNull(writer.getLong("missing"));
        assertEquals(7, writer.getInt("C", 7));
        assertEquals(Arrays.asList("DeploySvr1", "DeploySvr2"), writer.getKeys("DeploySvr"));
    }
}
