/*
 * Base for parsers that turn a JSON object into a restriction value; the shared helper reads the
 * required Key field.
 */
package net.quaritor.mobicontrol.appcatalog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles parsing root {@link RestrictionValue} class fields.
 */
abstract class RestrictionParser {

    private static final String JSON_KEY_KEY = "Key";
    static final String JSON_VALUE_KEY = "Value";

    public abstract RestrictionValue parse(final JSONObject jsonObject) throws JSONException;

    static String getKey(final JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when Key is absent, so no value is built without a key.
        return jsonObject.getString(JSON_KEY_KEY);
    }
}
