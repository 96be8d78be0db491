package net.quaritor.mobicontrol.extension;

import com.google.inject.Inject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.macros.EventType;
import net.quaritor.mobicontrol.macros.MacroUtils;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Expands %MCCustomData:name% to the custom data value stored under that name in the
 * {@value #SECTION} settings section; names without a value expand to empty text.
 */
public class ExtensionMacro implements EventType {

    static final String SECTION = "CustomData";
    private static final String NAME = "MCCustomData";
    private static final Pattern PATTERN = Pattern.compile(MacroUtils.CUSTOM_DATA_REGEX, Pattern.CASE_INSENSITIVE);

    private final SettingsStore settingsStore;

    @Inject
    public ExtensionMacro(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String expand(final String input) {
        final Matcher matcher = PATTERN.matcher(input);
        final StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            final String value = settingsStore.getEntry(Key2.of(SECTION, matcher.group(1))).getString().or("");
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
