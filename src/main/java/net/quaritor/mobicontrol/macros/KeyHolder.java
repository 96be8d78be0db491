package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import java.util.Map;
import java.util.Set;

/**
 * Holds all bound macros keyed by name and expands them in a given text.
 */

public class KeyHolder {
    /**
     * Keyed by lowercase name. Two macros with the same name make construction fail.
     */
    private final Map<String, EventType> macros;

    @Inject
    public KeyHolder(@EventPayload Set<EventType> keys) {
        macros = MacroUtils.toKeyedMap(keys);
    }

    public String expand(String text) {
        return MacroUtils.expandAll(text, macros);
    }

}
