package net.quaritor.mobicontrol.appcontrol;

import static org.junit.Assert.assertEquals;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.pipeline.PipelineRunner;

import org.junit.Test;

/**
 * Application data backup: each "package=file" entry is backed up; the packages that failed are
 * reported to the server in one message, and entries without a file are skipped.
 */
public class BackupApplicationDataProcessorTest {

    private final List<Message2> posted = new ArrayList<>();
    private final MessageBus bus = new MessageBus() {
        @Override
        public void postMessage(final Message2 message) {
            posted.add(message);
        }
    };

    @Test
    public void failedPackagesAreReportedTogether() {
        final List<String> backedUp = new ArrayList<>();
        final ApplicationDataBackupManager manager = new ApplicationDataBackupManager() {
            @Override
            public void backupApplicationData(final String packageName, final String fileName) throws ApplicationControlManagerException {
                if (packageName.startsWith("com.bad")) {
                    throw new ApplicationControlManagerException("no backup");
                }
                backedUp.add(packageName + ":" + fileName);
            }

            @Override
            public void restoreApplicationData(final String packageName, final String fileName) {
            }
        };
        final ExecutionPipeline pipeline = new ExecutionPipeline(MoreExecutors.newDirectExecutorService(),
                new PipelineRunner(Collections.emptySet()), bus);
        final Map<String, String> entries = new LinkedHashMap<>();
        entries.put("com.good", "good.bak");
        entries.put("com.bad1", "bad1.bak");
        entries.put("com.nofile", "");
        entries.put("com.bad2", "bad2.bak");

        new BackupApplicationDataProcessor(pipeline, manager, bus).backup(() -> entries);

        assertEquals(Collections.singletonList("com.good:good.bak"), backedUp);
        assertEquals(1, posted.size());
        assertEquals("Failed to backup apps:com.bad1\ncom.bad2\n", posted.get(0).getBundle().getString("text"));
    }

    @Test
    public void failedRestoresAreReportedAsRestores() {
        final ApplicationDataBackupManager manager = new ApplicationDataBackupManager() {
            @Override
            public void backupApplicationData(final String packageName, final String fileName) {
            }

            @Override
            public void restoreApplicationData(final String packageName, final String fileName) throws ApplicationControlManagerException {
                throw new ApplicationControlManagerException("no restore");
            }
        };
        final ExecutionPipeline pipeline = new ExecutionPipeline(MoreExecutors.newDirectExecutorService(),
                new PipelineRunner(Collections.emptySet()), bus);

        new BackupApplicationDataProcessor(pipeline, manager, bus).restore(() -> Collections.singletonMap("com.app", "app.bak"));

        assertEquals(1, posted.size());
        assertEquals("Failed to restore apps:com.app\n", posted.get(0).getBundle().getString("text"));
    }
}
