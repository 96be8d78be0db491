package net.quaritor.mobicontrol.debugreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.quaritor.mobicontrol.debugreport.item.AgentKeysItem;
import net.quaritor.mobicontrol.debugreport.item.AgentLogItem;
import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;
import net.quaritor.mobicontrol.debugreport.item.DeviceInfoItem;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.IoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugReportZipTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportZipHoldsTheItemsFilesAndItemsCleanUp() throws IOException {
        final File data = folder.newFolder("data");
        final File logs = folder.newFolder("logs");
        try (FileOutputStream out = new FileOutputStream(new File(logs, "agent.log"))) {
            out.write("started".getBytes(StandardCharsets.UTF_8));
        }
        final AgentEnvironment environment = (AgentEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AgentEnvironment.class}, (proxy, method, args) ->
                        "getDataDir".equals(method.getName()) ? data.getAbsolutePath()
                                : "getLogsDir".equals(method.getName()) ? logs.getAbsolutePath() : null);
        final AgentKeysItem keys = new AgentKeysItem(environment);
        keys.setAttachKeys(false);
        final List<DebugReportItem> items = Arrays.asList(new DeviceInfoItem(environment), new AgentLogItem(environment), keys);

        for (final DebugReportItem item : items) {
            item.collect();
        }
        final File zip = new File(folder.getRoot(), "report.zip");
        try (ZipWriter writer = ZipWriter.open(zip.getAbsolutePath())) {
            writer.addItems(data.getAbsolutePath() + File.separator, items);
        }
        for (final DebugReportItem item : items) {
            item.cleanup();
        }

        final Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.put(entry.getName(), IoUtils.readToString(in, "UTF-8"));
            }
        }
        assertEquals(2, entries.size());
        assertEquals("started", entries.get("Logs/agent.log"));
        assertTrue(entries.get("System/device_info.txt").contains("Model: " + Build.MODEL));
        assertFalse(new File(data, "device_info.txt").exists());
        assertEquals(0, data.list().length);
    }
}
