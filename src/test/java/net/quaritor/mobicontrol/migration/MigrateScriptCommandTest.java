package net.quaritor.mobicontrol.migration;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "__migrate" hands one migration at a time to the device's migration installer.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateScriptCommandTest {

    private final List<String> installs = new ArrayList<>();
    private final MigrationHandlerImpl handler = new MigrationHandlerImpl(new Logger2());
    private final MigrateScriptCommand command = new MigrateScriptCommand(handler, new Logger2());

    @Test
    public void migrationGoesToTheInstallerOnceAtATime() {
        handler.setInstaller((name, path) -> installs.add(name + "@" + path));

        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"com.example.agent", "/sdcard/agent.apk"}));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"com.example.agent", "/sdcard/agent.apk"}));
        handler.onMigrationFinished("com.example.agent", false);
        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"com.example.agent", "/sdcard/agent.apk"}));

        assertEquals(List.of("com.example.agent@/sdcard/agent.apk", "com.example.agent@/sdcard/agent.apk"), installs);
    }

    @Test
    public void deviceWithoutInstallerOrWrongArgumentsDoesNotMigrate() {
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"com.example.agent", "/sdcard/agent.apk"}));

        handler.setInstaller((name, path) -> installs.add(name));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"com.example.agent"}));
        assertEquals(List.of(), installs);
    }
}
