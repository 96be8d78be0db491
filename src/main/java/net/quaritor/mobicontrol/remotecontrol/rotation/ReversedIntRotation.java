package net.quaritor.mobicontrol.remotecontrol.rotation;

/**
 * The width of an unrotated width x height screen seen at the visited rotation.
 */
public class ReversedIntRotation implements RotationTracker {

    private final int width;
    private final int height;

    public ReversedIntRotation(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    private int rotation;

    @Override
    public void selectFirst() {
        rotation = width;
    }

    @Override
    public void selectSecond() {
        rotation = height;
    }

    @Override
    public void selectThird() {
        rotation = width;
    }

    @Override
    public void selectFourth() {
        rotation = height;
    }

    @Override
    public int getRotation() {
        return rotation;
    }
}
