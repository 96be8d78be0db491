package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

/**
 * Vendor adapter for factory reset; enabled means a reset is allowed.
 */
public interface FactoryResetControl {

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
