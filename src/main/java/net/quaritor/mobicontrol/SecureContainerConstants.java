/*
 * Holds the one secure-container prefix string; the private constructor blocks instantiation.
 */
package net.quaritor.mobicontrol;

public final class SecureContainerConstants {

    public static final String SEC_CONTAINER_PREFIX = "sec_container_1.";

    private SecureContainerConstants() {
    }
}
