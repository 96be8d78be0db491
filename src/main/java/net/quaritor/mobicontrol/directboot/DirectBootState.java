/*
 * Process-wide flag in a static field with no synchronization. The user-unlock receiver reads it
 * to decide whether to rebuild the injections.
 */
package net.quaritor.mobicontrol.directboot;

public final class DirectBootState {
    private static boolean rebuildInjections;

    private DirectBootState() {
    }

    public static void setRebuildInjections(final boolean rebuildInjections) {
        DirectBootState.rebuildInjections = rebuildInjections;
    }

    public static boolean getRebuildInjections() {
        return rebuildInjections;
    }
}
