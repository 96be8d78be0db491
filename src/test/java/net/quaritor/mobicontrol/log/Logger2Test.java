package net.quaritor.mobicontrol.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void formatsPrintfStyleAndKeepsOnlyLinesAtTheConfiguredLevel() throws Exception {
        final Logger2 logger = new Logger2();
        final Map<String, Object> settings = new HashMap<>();
        settings.put("log-level", LogLevel.ERROR);
        logger.applySettings(settings);
        assertFalse(logger.isLoggable(LogLevel.DEBUG));

        logger.debug("[Test] dropped %s", 1);
        logger.error(new IllegalStateException("boom"), "[Test][%s] failed %s", "run", 2);

        final File file = folder.newFile("log.txt");
        logger.save(file.getPath());
        final List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("E [Test][run] failed 2"));
        assertTrue(lines.get(0).contains("boom"));
    }

    @Test
    public void pastMaxSizeTheOldestLinesGoDownToMinSize() throws Exception {
        final Logger2 logger = new Logger2();
        final Map<String, Object> settings = new HashMap<>();
        settings.put("max-size", 100);
        settings.put("min-size", 30);
        logger.configure(settings);
        for (int i = 0; i < 20; i++) {
            logger.info("line %s", i);
        }
        final File file = folder.newFile("log.txt");
        logger.save(file.getPath());
        final List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.size() < 20);
        assertEquals("I line 19", lines.get(lines.size() - 1));
    }
}
