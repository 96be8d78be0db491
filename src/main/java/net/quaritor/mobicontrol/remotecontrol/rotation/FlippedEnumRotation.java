package net.quaritor.mobicontrol.remotecontrol.rotation;

/**
 * Corrects a rotation ordinal by half a turn (0 gives 2, 3 gives 1).
 */
public class FlippedEnumRotation implements RotationTracker {

    private int rotation;

    @Override
    public void selectFirst() {
        rotation = 2;
    }

    @Override
    public void selectSecond() {
        rotation = 3;
    }

    @Override
    public void selectThird() {
        rotation = 0;
    }

    @Override
    public void selectFourth() {
        rotation = 1;
    }

    @Override
    public int getRotation() {
        return rotation;
    }
}
