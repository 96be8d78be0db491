package net.quaritor.mobicontrol.lockdown.kiosk;

import net.quaritor.mobicontrol.lockdown.kiosk.position.KioskPosition;

/**
 * What the kiosk's floating button reports to its screen and asks of it.
 */
public interface FloatingButtonDelegate {
    void onClick();

    void onLongClick();

    void onTouchDown();

    /**
     * The button was dragged and let go.
     */
    void onMoveDone();

    /**
     * Places the button, while it is dragged.
     */
    void moveTo(KioskPosition position);

    KioskPosition getPosition();
}
