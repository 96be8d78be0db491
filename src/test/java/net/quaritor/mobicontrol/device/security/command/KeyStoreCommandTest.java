package net.quaritor.mobicontrol.device.security.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "__keystore unlock|reset" opens the matching credential storage screen; anything else fails.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreCommandTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final KeyStoreCommand command = new KeyStoreCommand(context, new Logger2());

    @Test
    public void resetOpensTheCredentialStorageResetScreen() {
        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"RESET"}));
        assertEquals(KeyStoreCommand.RESET_ACTION, shadowOf(context).getNextStartedActivity().getAction());
    }

    @Test
    public void unknownOrMissingArgumentFailsWithoutOpeningAScreen() {
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"wipe"}));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[0]));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"unlock", "now"}));
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
