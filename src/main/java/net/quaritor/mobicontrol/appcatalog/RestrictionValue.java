package net.quaritor.mobicontrol.appcatalog;

import android.os.Bundle;

/**
 * One managed configuration entry of a catalog application, written into the application's
 * restrictions bundle under its key.
 */
public abstract class RestrictionValue {
    private final String key;

    protected RestrictionValue(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void addToBundle(Bundle bundle);

    /**
     * Equal when the classes and the keys are; subclasses add their values.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RestrictionValue that = (RestrictionValue) o;
        return key == null ? that.key == null : key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
