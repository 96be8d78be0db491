package net.quaritor.mobicontrol.admin;

/**
 * The screen areas, as fractions of the screen size, that the admin mode gesture passes through:
 * up the left edge, across the top and down the right edge.
 */
public class AdminModeGesturePresetProvider {

    private static final float EDGE = 0.15f;
    private static final float VERTICAL_START = 0.5f;

    public float getLeftBoxTopPercentage() {
        return VERTICAL_START;
    }

    public float getLeftBoxRightPercentage() {
        return EDGE;
    }

    public float getTopBoxLeftPercentage() {
        return EDGE;
    }

    public float getTopBoxRightPercentage() {
        return 1 - EDGE;
    }

    public float getTopBoxBottomPercentage() {
        return EDGE;
    }

    public float getRightBoxLeftPercentage() {
        return 1 - EDGE;
    }

    public float getRightBoxTopPercentage() {
        return VERTICAL_START;
    }
}
