package net.quaritor.mobicontrol.appcatalog;

/**
 * Implementation of {@link StringRestrictionParser} that keeps the value unchanged.
 */
public class PlainStringRestrictionParser extends StringRestrictionParser {

    @Override
    protected String normalizeValue(final String value) {
        // Returns the value unchanged, so the restriction keeps the JSON text as it was.
        return value;
    }
}
