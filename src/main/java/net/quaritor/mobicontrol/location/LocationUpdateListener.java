/*
 * Receives each LocationEvent from the fused and platform location sources.
 */
package net.quaritor.mobicontrol.location;

public interface LocationUpdateListener {
    void onLocationChanged(LocationEvent event);
}
