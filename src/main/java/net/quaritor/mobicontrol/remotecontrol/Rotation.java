package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.remotecontrol.rotation.RotationTracker;

/**
 * Declaration order matters: getFromOrdinal maps 0, 1, 2 and 3 to 0, 90, 180 and 270 degrees.
 */
public enum Rotation {
    ROTATION_0 {
        @Override
        public void accept(final RotationTracker visitor) {
            visitor.selectFirst();
        }
    },
    ROTATION_90 {
        @Override
        public void accept(final RotationTracker visitor) {
            visitor.selectSecond();
        }
    },
    ROTATION_180 {
        @Override
        public void accept(final RotationTracker visitor) {
            visitor.selectThird();
        }
    },
    ROTATION_270 {
        @Override
        public void accept(final RotationTracker visitor) {
            visitor.selectFourth();
        }
    };

    /**
     * Values outside 0-3 fall back to ROTATION_0.
     */
    public static Rotation getFromOrdinal(final int ordinal) {
        for (Rotation rotation: values()) {
            if (rotation.ordinal() == ordinal) {
                return rotation;
            }
        }
        return ROTATION_0;
    }

    public abstract void accept(final RotationTracker rotationTracker);

}
