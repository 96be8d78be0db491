package net.quaritor.mobicontrol.remotecontrol.rotation;

/**
 * Visitor of the four screen rotations (0, 90, 180, 270 degrees); after the visit it holds the
 * value it chose for the visited rotation.
 */
public interface RotationTracker {

    void selectFirst();

    void selectSecond();

    void selectThird();

    void selectFourth();

    int getRotation();
}
