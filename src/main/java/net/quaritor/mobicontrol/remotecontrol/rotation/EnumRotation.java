package net.quaritor.mobicontrol.remotecontrol.rotation;

/**
 * Corrects a rotation ordinal one quarter turn counter-clockwise (0 gives 1, 3 gives 0).
 */
public class EnumRotation implements RotationTracker {

    private int rotation;

    @Override
    public void selectFirst() {
        rotation = 1;
    }

    @Override
    public void selectSecond() {
        rotation = 2;
    }

    @Override
    public void selectThird() {
        rotation = 3;
    }

    @Override
    public void selectFourth() {
        rotation = 0;
    }

    @Override
    public int getRotation() {
        return rotation;
    }
}
