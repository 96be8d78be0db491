package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

/**
 * Adapter for one restriction; allowed means the restriction is lifted.
 */
public interface RestrictionManager {

    boolean isAllowed();

    void setAllowed(boolean allowed);
}
