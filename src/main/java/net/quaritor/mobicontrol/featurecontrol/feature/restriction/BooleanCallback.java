/*
 * Callback contract that maps one boolean value to a boolean result.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

public interface BooleanCallback {
    boolean apply(final boolean value);
}
