/*
 * Holds a boolean restriction under a key, writes it into an Android Bundle, and compares by exact
 * class, the parent's equality and the flag.
 */
package net.quaritor.mobicontrol.appcatalog;

import android.os.Bundle;

/**
 * Represents boolean app restriction.
 */
public class BooleanRestrictionValue extends RestrictionValue {

    public static final String BOOLEAN_TYPE_NAME = "BooleanRestrictionValue";

    private final boolean value;

    public BooleanRestrictionValue(final String key, final boolean value) {
        super(key);
        this.value = value;
    }

    @Override
    public void addToBundle(final Bundle bundle) {
        // Stored as a boolean under the restriction key, replacing any value the bundle already
        // holds under that key.
        bundle.putBoolean(getKey(), value);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final BooleanRestrictionValue that = (BooleanRestrictionValue) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 1 for true and 0 for false to the parent's hash, matching the fields that equals
        // compares.
        result = 31 * result + (value ? 1 : 0);
        return result;
    }
}
