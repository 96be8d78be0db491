/*
 * Builds a boolean restriction from a JSON object; the key is required, while a missing or
 * non-boolean value reads as false.
 */
package net.quaritor.mobicontrol.appcatalog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles parsing boolean restriction values.
 */
public class BooleanRestrictionParser extends RestrictionParser {

    @Override
    public RestrictionValue parse(final JSONObject jsonObject) throws JSONException {
        return new BooleanRestrictionValue(getKey(jsonObject), jsonObject.optBoolean(JSON_VALUE_KEY));
    }
}
