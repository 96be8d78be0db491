package net.quaritor.mobicontrol.appcatalog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles parsing restriction values with Value field set as string.
 */
abstract class StringRestrictionParser extends RestrictionParser {

    @Override
    public RestrictionValue parse(final JSONObject jsonObject) throws JSONException {
        // optString gives an empty string when Value is missing, and that string still goes
        // through normalizeValue.
        final String value = jsonObject.optString(JSON_VALUE_KEY);
        // getKey throws JSONException when Key is missing.
        return new StringRestrictionValue(getKey(jsonObject), value == null ? "" : normalizeValue(value));
    }

    /**
     * Prepares string value in a suitable for parsing way.
     *
     * @param value string value of the parsed restriction
     * @return normalized string value
     */
    protected abstract String normalizeValue(final String value);
}
