/*
 * Final class that cannot be instantiated, because its only member is a private constructor.
 */
package net.quaritor.buildinfo;

public final class BuildConfigUtil {

    private BuildConfigUtil() {}
}
