package net.quaritor.mobicontrol.environment;

import android.app.Application;
import android.os.SystemProperties;

import java.io.File;

import net.quaritor.mobicontrol.util.PlatformInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The agent's paths: placeholders in script and command paths expand in lower and upper case,
 * "1:\" stands for the sdcard, and a mixed-case placeholder stays as written.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderPathsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlaceholderPaths paths = pathsForUid(10123);

    @Test
    public void placeholdersExpandInBothCasesAndTheDriveAliasIsTheSdcard() {
        assertEquals(paths.getTmpDir() + "log.txt", paths.resolvePlaceholders("%tmp%/log.txt"));
        assertEquals(paths.getScriptsDir() + "run.cmd", paths.resolvePlaceholders("%SCRIPTS%/run.cmd"));
        assertEquals(paths.resolvePlaceholders("%sdcard%"), paths.resolvePlaceholders("1:\\"));
        assertTrue(paths.resolvePlaceholders("%Tmp%/x").contains("%Tmp%"));
        assertTrue(paths.getTmpDir().startsWith(app.getFilesDir().getParent()));
        assertFalse(paths.getPlaceholderNames().contains("%tmp%"));
    }

    @Test
    public void systemAgentStoresUnderTheDeviceDefaultPath() {
        SystemProperties.set("persist.sys.sd.defaultpath", "/storage/sdcard1");

        assertEquals(new File("/storage/sdcard1"), pathsForUid(1000).getDefaultStorage());
    }

    private PlaceholderPaths pathsForUid(final int uid) {
        return new PlaceholderPaths(new AndroidStoragePaths(app), new PlatformInfo() {
            @Override
            public int getUid() {
                return uid;
            }

            @Override
            public String getPackageName() {
                return app.getPackageName();
            }
        });
    }
}
