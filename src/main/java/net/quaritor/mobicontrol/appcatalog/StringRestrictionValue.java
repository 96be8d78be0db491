package net.quaritor.mobicontrol.appcatalog;

import android.os.Bundle;

/**
 * Represents string app restriction.
 */
public class StringRestrictionValue extends RestrictionValue {
    private final String value;

    public StringRestrictionValue(final String key, final String value) {
        super(key);
        this.value = value;
    }

    @Override
    public void addToBundle(final Bundle bundle) {
        bundle.putString(getKey(), value);
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final StringRestrictionValue that = (StringRestrictionValue) o;
        return value == null ? that.value == null : value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (value == null ? 0 : value.hashCode());
    }
}
