package net.quaritor.mobicontrol.toggle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Feature toggles: names (e.g. "MC-55736") that are on or off for this agent. The process-wide router
 * reads the set of enabled toggles from its source and again on {@link #refresh()}; a toggle not in the
 * set is off.
 */
public class ToggleRouter {

    private static volatile ToggleRouter instance = new ToggleRouter();

    private final Supplier<Set<String>> source;
    private volatile Set<String> enabled;

    /** A router with no toggle on. */
    public ToggleRouter() {
        this(Collections::emptySet);
    }

    /** A router that reads the enabled toggles from the source; it becomes the process-wide router. */
    public ToggleRouter(final Supplier<Set<String>> source) {
        this.source = source;
        this.enabled = read(source);
        instance = this;
    }

    public static ToggleRouter getInstance() {
        return instance;
    }

    public static boolean isEnabled(final String toggle) {
        return instance.enabled.contains(toggle);
    }

    public static boolean isFeatureEnabled(final String toggle) {
        return isEnabled(toggle);
    }

    public static boolean isToggleEnabled(final String toggle) {
        return isEnabled(toggle);
    }

    public static boolean isToggleOn(final String toggle) {
        return isEnabled(toggle);
    }

    /** Reads the enabled toggles again from the source. */
    public void refresh() {
        enabled = read(source);
    }

    private static Set<String> read(final Supplier<Set<String>> source) {
        final Set<String> toggles = source.get();
        return toggles == null ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(toggles));
    }
}
