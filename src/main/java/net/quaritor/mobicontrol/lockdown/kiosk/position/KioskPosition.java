package net.quaritor.mobicontrol.lockdown.kiosk.position;

/**
 * Place of the kiosk's floating button: x from the left edge, y up from the bottom edge, in pixels.
 */
public class KioskPosition {
    public final int x;
    public final int y;

    public KioskPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
