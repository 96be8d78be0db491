package net.quaritor.mobicontrol.macros;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableSet;

import org.junit.Test;

public class KeyHolderTest {

    private static EventListener macro(final String key, final String value) {
        return new EventListener(key) {
            @Override
            public String getValue() {
                return value;
            }
        };
    }

    @Test
    public void expandsKnownMacrosInAnyCaseAndLeavesUnknownOnes() {
        final KeyHolder keys = new KeyHolder(ImmutableSet.<EventType>of(
                macro("tmp", "/data/tmp"), macro("mcdevicename", "Till $1 \\ C:\\x")));

        assertEquals("/data/tmp/a %TMP2% /data/tmp Till $1 \\ C:\\x %unknown%",
                keys.expand("%TMP%/a %TMP2% %tmp% %McDeviceName% %unknown%"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void twoMacrosWithOneNameAreRefused() {
        new KeyHolder(ImmutableSet.<EventType>of(macro("tmp", "a"), macro("TMP", "b")));
    }
}
