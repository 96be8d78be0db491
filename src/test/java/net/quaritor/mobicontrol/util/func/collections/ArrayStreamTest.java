package net.quaritor.mobicontrol.util.func.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.util.func.functions.FoldFunction;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.junit.Test;

public class ArrayStreamTest {

    @Test
    public void filterMapAndFoldKeepOrder() {
        final List<Integer> lengths = ArrayStream.of("a", "", "bbb", "cc")
                .filter(s -> !s.isEmpty())
                .map((ItemFilter<Integer, String>) String::length)
                .toList();
        assertEquals(Arrays.asList(1, 3, 2), lengths);

        final int max = ArrayStream.from(lengths).fold(Integer.MIN_VALUE,
                (FoldFunction<Integer, Integer, Integer>) (acc, next) -> Math.max(acc, next));
        assertEquals(3, max);
        assertEquals(Arrays.asList("x", "y", "z"),
                ArrayStream.of("x,y", "z").flatMap(s -> Arrays.asList(s.split(","))).toList());
    }

    @Test
    public void matchesTreatOnlyTrueAsPassing() {
        final ArgumentCheck<String> isB = "b"::equals;
        assertEquals("b", ArrayStream.of("a", "b", "b").findFirst(isB).get());
        assertFalse(ArrayStream.of("a").findFirst(isB).isPresent());
        assertFalse(ArrayStream.of("a", "b").allMatch(isB));
        assertTrue(ArrayStream.from(Collections.<String>emptyList()).allMatch(isB));
        assertEquals(Collections.singletonList("a"), ArrayStream.of("a", "b").filter(CollectionFilters.not(isB)).toList());

        // a raw filter may answer any object (or null); only Boolean.TRUE counts
        @SuppressWarnings({"rawtypes", "unchecked"})
        final ItemFilter raw = item -> item == null ? null : "yes";
        assertFalse(ArrayStream.of("a", null).anyMatch(raw));
    }

    @Test
    public void joinerSkipsNullsOnlyWhenAsked() {
        assertEquals("a,null,b", Joiner2.on(",").join(Arrays.asList("a", null, "b")));
        assertEquals("/data/pkg", Joiner2.on("/").skipNulls().join("/data", null, "pkg"));
    }
}
