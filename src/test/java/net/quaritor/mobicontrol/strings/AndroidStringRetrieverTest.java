package net.quaritor.mobicontrol.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidStringRetrieverTest {

    @Test
    public void everyKeyHasAText() {
        final AndroidStringRetriever strings = new AndroidStringRetriever(RuntimeEnvironment.getApplication());
        for (final StringKey key : StringKey.values()) {
            assertFalse(key.name(), strings.getString(key).isEmpty());
        }
    }

    @Test
    public void argumentsAreFilledIn() {
        final StringRetriever strings = new AndroidStringRetriever(RuntimeEnvironment.getApplication());
        assertEquals("Blocked keys: HOME", strings.get(StringKey.KIOSK_BLOCKED_KEYS, "HOME"));
    }
}
