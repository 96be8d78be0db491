/*
 * Builds an integer restriction from a JSON object; the key is required, and a missing or
 * non-numeric value reads as 0.
 */
package net.quaritor.mobicontrol.appcatalog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles parsing integer restriction values.
 */
public class IntegerRestrictionParser extends RestrictionParser {

    @Override
    public RestrictionValue parse(final JSONObject jsonObject) throws JSONException {
        return new IntegerRestrictionValue(getKey(jsonObject), jsonObject.optInt(JSON_VALUE_KEY));
    }
}
