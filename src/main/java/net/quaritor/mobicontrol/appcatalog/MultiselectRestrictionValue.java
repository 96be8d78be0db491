/*
 * Holds a multi-select restriction as a list of strings, written to a Bundle as a string array and
 * compared by class, parent equality and list contents.
 */
package net.quaritor.mobicontrol.appcatalog;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents multiselect app restriction.
 */
public class MultiselectRestrictionValue extends RestrictionValue {

    public static final String MULTISELECT_TYPE_NAME = "MultiselectRestrictionValue";

    private final List<String> values;

    public MultiselectRestrictionValue(final String key, final List<String> values) {
        super(key);
        // Copies the list, so later changes to the caller's list do not alter this value; a null
        // list throws here.
        this.values = new ArrayList<>(values);
    }

    @Override
    public void addToBundle(final Bundle bundle) {
        final String key = getKey();
        // The array keeps the list order, and an empty list yields an empty array.
        bundle.putStringArray(key, values.toArray(new String[values.size()]));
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

        final MultiselectRestrictionValue that = (MultiselectRestrictionValue) o;

        // List equality is order-sensitive, so ["a","b"] and ["b","a"] differ.
        return values.equals(that.values);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }
}
