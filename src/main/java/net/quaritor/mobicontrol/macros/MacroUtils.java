/*
 * Builds name-keyed macro maps and expands text with them: expandAll first scans for placeholder
 * shapes, collects the macros whose lowercased names appear, then lets each matched macro rewrite
 * the whole string in turn. Only macros referenced by the text are evaluated.
 */
package net.quaritor.mobicontrol.macros;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for handling macros.
 */
public final class MacroUtils {
    private static final String WORD_GROUP = "(\\w*?)";
    private static final String VALUE_CHARS = "[^%<>\";]*?";
    public static final String CUSTOM_DATA_REGEX = "%MCCustomData:(" + VALUE_CHARS + ")%";
    /**
     * Matches %word% or %word:value%; for %CustomAttr:Site% group 1 is CustomAttr, and for %tmp%
     * it is tmp.
     */
    private static final String PLACEHOLDER_REGEX = "%" + WORD_GROUP + "(%|:" + VALUE_CHARS + "%)";

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(PLACEHOLDER_REGEX, Pattern.CASE_INSENSITIVE);
    private static final Logger LOG = LoggerFactory.getLogger(MacroUtils.class);

    private MacroUtils() {
    }

    static <T extends EventType> Map<String, T> toKeyedMap(Set<T> set) {
        ImmutableMap.Builder<String, T> builder = ImmutableMap.builder();
        for (T instance : set) {
            // Lowercased with the English locale so keys do not depend on the device locale;
            // duplicate names make build() throw.
            String key = instance.getName().toLowerCase(Locale.ENGLISH);
            builder.put(key, instance);
        }

        return builder.build();
    }

    static <T extends EventType> String expandAll(String str, Map<String, T> macros) {
        Matcher m = PLACEHOLDER_PATTERN.matcher(str);
        // A set, so a macro named several times in the text is expanded once; its own expand
        // replaces every occurrence.
        Set<EventType> matchedKeys = Sets.newHashSetWithExpectedSize(macros.size());
        while (m.find()) {
            String key = m.group(1).toLowerCase(Locale.ENGLISH);
            EventType macro = macros.get(key);
            // Unknown names are ignored, and their placeholders stay as written.
            if (macro != null) {
                matchedKeys.add(macro);
            }
        }

        for (EventType macro : matchedKeys) {
            // A failing macro is logged and skipped, leaving its placeholders and the results of
            // earlier macros intact.
            try {
                str = macro.expand(str);
            } catch (Exception e) {
                LOG.error("Macro Exception", e);
            }
        }

        return str;
    }

}
