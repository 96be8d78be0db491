package net.quaritor.mobicontrol.preconditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PreconditionsTest {

    @Test
    public void actsOnlyOnPresentValues() {
        final List<String> seen = new ArrayList<>();
        Preconditions.actIfNotNull("a", seen::add);
        Preconditions.actIfNotNull((String) null, seen::add);
        Preconditions.actIfNotNull("b", null, (x, y) -> seen.add("both"));
        Preconditions.actIfNotNull("b", "c", (x, y) -> seen.add(x + y));
        assertEquals(List.of("a", "bc"), seen);
    }

    @Test
    public void failedChecksThrow() {
        assertEquals("x", Preconditions.checkNotNull("x"));
        try {
            Preconditions.checkNotNull(null);
            fail();
        } catch (NullPointerException expected) {
            // expected
        }
        try {
            Preconditions.checkExpression(false);
            fail();
        } catch (IllegalStateException expected) {
            // expected
        }
        try {
            Preconditions.fail("Unhandled UI state!");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Unhandled UI state!", expected.getMessage());
        }
    }
}
