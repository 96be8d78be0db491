package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.display.DisplayRotationProvider;

/**
 * A remote mouse event. The orientation carries the event type (0 left down, 1 left up, 4 move,
 * 5 wheel); the scaled width and height carry the point, kept inside the screen the session shows.
 */
public class MouseEventMessage {

    private final DisplayRotationProvider screen;
    private int orientation;
    private int scaledWidth;
    private int scaledHeight;

    public MouseEventMessage(final DisplayRotationProvider screen) {
        this.screen = screen;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets the point, moved inside the screen when the screen size is known.
     */
    public void scaleTo(final int x, final int y) {
        scaledWidth = clamp(x, screen.getWidth());
        scaledHeight = clamp(y, screen.getHeight());
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    private static int clamp(final int value, final int size) {
        if (size <= 0) {
            return value;
        }
        return Math.max(0, Math.min(value, size - 1));
    }
}
