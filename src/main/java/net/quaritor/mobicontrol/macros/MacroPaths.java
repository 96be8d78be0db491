/*
 * Resolves path strings in two passes: the base class first resolves its own placeholders, then
 * the EventFilter listeners expand their %key% macros, and the result is normalized.
 * getPlaceholders merges the base placeholder map with each listener's pattern and current value.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.quaritor.mobicontrol.environment.PlaceholderPaths;
import net.quaritor.mobicontrol.environment.StoragePaths;
import net.quaritor.mobicontrol.util.PlatformInfo;
import net.quaritor.mobicontrol.util.FileUris;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves macros in paths. It combines the base path placeholders with the path macros.
 */
public class MacroPaths extends PlaceholderPaths {
    private static final Logger LOG = LoggerFactory.getLogger(MacroPaths.class);
    private final Map<String, EventListener> macros;

    @Inject
    public MacroPaths(StoragePaths storagePaths, @EventFilter Set<EventListener> macros, PlatformInfo platformInfo) {
        super(storagePaths, platformInfo);
        // Keys are lowercased names, matching how expandAll lowercases the key it captures.
        this.macros = MacroUtils.toKeyedMap(macros);
    }

    private String expandMacros(String input) {
        return MacroUtils.expandAll(input, macros);
    }

    @Override
    public String resolvePlaceholders(String rawPath) {
        // Base placeholders go first, so text inside a macro value is not passed through base
        // resolution.
        String expandedPath = expandMacros(super.resolvePlaceholders(rawPath));
        String result = FileUris.normalizePath(expandedPath);

        LOG.debug("{} => {}", rawPath, result);
        return result;
    }

    @Override
    public Map<String, String> getPlaceholders() {
        // Copied into a new map so the base map is left unchanged; ConcurrentHashMap refuses null
        // keys and values, so each listener's getValue must be non-null here.
        Map<String, String> placeholders = new ConcurrentHashMap<>(super.getPlaceholders());
        for (EventListener macro : macros.values()) {
            // Keyed by the full pattern, for example %removablesdcard%, not the bare name.
            placeholders.put(macro.getPattern(), macro.getValue());
        }
        return Collections.unmodifiableMap(placeholders);
    }
}
