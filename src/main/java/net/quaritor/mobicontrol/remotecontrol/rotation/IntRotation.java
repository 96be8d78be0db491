package net.quaritor.mobicontrol.remotecontrol.rotation;

/**
 * The height of an unrotated width x height screen seen at the visited rotation.
 */
public class IntRotation implements RotationTracker {

    private final int width;
    private final int height;

    public IntRotation(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    private int rotation;

    @Override
    public void selectFirst() {
        rotation = height;
    }

    @Override
    public void selectSecond() {
        rotation = width;
    }

    @Override
    public void selectThird() {
        rotation = height;
    }

    @Override
    public void selectFourth() {
        rotation = width;
    }

    @Override
    public int getRotation() {
        return rotation;
    }
}
