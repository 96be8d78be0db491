package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.remotecontrol.rotation.EnumRotation;
import net.quaritor.mobicontrol.remotecontrol.rotation.FlippedEnumRotation;
import net.quaritor.mobicontrol.remotecontrol.rotation.ReversedEnumRotation;
import net.quaritor.mobicontrol.remotecontrol.rotation.RotationTracker;

/**
 * Represents types of the rotation algorithm corrections
 */
public enum RotationCorrection {
    NOT_REQUIRED("NONE") {
        @Override
        public int getCorrectedRotation(final int rotation) {
            return rotation;
        }

        @Override
        protected RotationTracker getRotationVisitor() {
            return null;
        }
    },
    REQUIRED_CLOCKWISE("CW") {
        @Override
        protected RotationTracker getRotationVisitor() {
            return new ReversedEnumRotation();
        }
    },
    REQUIRED_COUNTER_CLOCKWISE("CCW") {
        @Override
        protected RotationTracker getRotationVisitor() {
            return new EnumRotation();
        }
    },
    REQUIRED_UPSIDEDOWN("UPSIDEDOWN") {
        @Override
        protected RotationTracker getRotationVisitor() {
            return new FlippedEnumRotation();
        }
    };

    final String code;

    RotationCorrection(final String code) {
            this.code = code;
    }

    /**
     * Case-insensitive match on code. Null or unknown values give NOT_REQUIRED.
     */
    public static RotationCorrection getFromCode(final String value) {
        for (RotationCorrection correction: values()) {
            if (correction.code.equalsIgnoreCase(value)) {
                return correction;
            }
        }
        return NOT_REQUIRED;
    }

    /**
     * Takes a Rotation ordinal 0-3; out-of-range values act as 0. A fresh tracker is created on
     * each call.
     */
    public int getCorrectedRotation(final int rotation) {
        final RotationTracker visitor = getRotationVisitor();
        Rotation.getFromOrdinal(rotation).accept(visitor);
        return visitor.getRotation();
    }

    /**
     * Must be non-null for every constant that does not override getCorrectedRotation.
     */
    protected abstract RotationTracker getRotationVisitor();


}
