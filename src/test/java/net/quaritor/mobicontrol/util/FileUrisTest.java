package net.quaritor.mobicontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUrisTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rotationKeepsTheNewestGenerations() throws IOException {
        final String log = new File(folder.getRoot(), "crash.log").getPath();
        for (int i = 1; i <= 4; i++) {
            write(log, "run" + i);
            FileUris.rotateFiles(log, 3);
        }
        assertFalse(new File(log).exists());
        assertEquals("run4", read(log + ".1"));
        assertEquals("run3", read(log + ".2"));
        assertFalse(new File(log + ".3").exists());
    }

    @Test
    public void pathsAndEncodings() throws IOException {
        assertEquals("file:///data/scripts/", FileUris.appendSeparator(FileUris.normalizePath("file:////data//./scripts")));
        assertEquals("/sdcard/a", FileUris.toPath("file:///sdcard//a"));
        assertEquals("run.js", FileUris.toFileName("/a/b/run.js"));
        assertEquals("UTF-16LE", FileUris.detectEncoding(new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xFE, 'a', 0})));
        assertEquals("UTF-8", FileUris.detectEncoding(new ByteArrayInputStream(new byte[]{'a'})));
    }

    @Test
    public void cleanUpEmptiesButKeepsTheDirectory() throws IOException {
        final File dir = folder.newFolder("agent");
        assertTrue(new File(dir, "sub").mkdir());
        write(new File(dir, "sub/x").getPath(), "x");
        FileUris.cleanUp(dir.getPath());
        assertTrue(dir.isDirectory());
        assertEquals(0, FileUris.listFiles(dir).length);
    }

    private static void write(final String path, final String text) throws IOException {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(final String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
