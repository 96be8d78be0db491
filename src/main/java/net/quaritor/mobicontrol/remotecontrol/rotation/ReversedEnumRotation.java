package net.quaritor.mobicontrol.remotecontrol.rotation;

/**
 * Corrects a rotation ordinal one quarter turn clockwise (0 gives 3, 1 gives 0).
 */
public class ReversedEnumRotation implements RotationTracker {

    private int rotation;

    @Override
    public void selectFirst() {
        rotation = 3;
    }

    @Override
    public void selectSecond() {
        rotation = 0;
    }

    @Override
    public void selectThird() {
        rotation = 1;
    }

    @Override
    public void selectFourth() {
        rotation = 2;
    }

    @Override
    public int getRotation() {
        return rotation;
    }
}
