/*
 * Replaces every %CustomAttr:name% placeholder with the value of the named custom attribute,
 * looked up in a map fetched once per expand call. It scans with its own pattern, so one instance
 * serves any attribute name.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.customattribute.CustomAttributeManager;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.StringUtils2;

public class CustomAttrMacro implements EventType {
    private static final String ATTRIBUTE_TEMPLATE = "%%CustomAttr:%s%%";
    /**
     * The capture group takes any run of characters other than '%', so %CustomAttr:Site% captures
     * Site; the pattern has no case flag, so the CustomAttr prefix must match exactly.
     */
    private static final String ATTRIBUTE_REGEX = String.format(ATTRIBUTE_TEMPLATE, "([^%]*)");
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile(ATTRIBUTE_REGEX);
    private final CustomAttributeManager attributes;

    @Inject
    public CustomAttrMacro(CustomAttributeManager attributes) {
        this.attributes = attributes;
    }

    @Override
    public String expand(String input) {
        Preconditions2.checkNotNull(input, "Input value should not be null");

        Map<String, String> inventoryAttributes = attributes.getCustomAttributes();

        Matcher matcher = ATTRIBUTE_PATTERN.matcher(input);
        StringBuffer resultBuffer = new StringBuffer();
        while (matcher.find()) {
            // The pattern has one group, so this loop runs once per match; the index is
            // pre-incremented because group 0 is the whole match.
            for (int i = 0; i < matcher.groupCount(); ) {
                String key = matcher.group(++i);
                String value = inventoryAttributes.get(key);
                // A missing or empty attribute expands to empty text, so %CustomAttr:Unknown%
                // disappears from the output.
                if (StringUtils2.isEmpty(value)) {
                    value = "";
                }
                // Quoted, so '\' and '$' in the value stay literal.
                matcher.appendReplacement(resultBuffer, Matcher.quoteReplacement(value));
            }
        }
        // Copies the text after the last match; without it everything past the final placeholder
        // would be dropped.
        matcher.appendTail(resultBuffer);
        return resultBuffer.toString();
    }

    @Override
    public String getName() {
        // MacroUtils lowercases this to customattr, which is also the word it captures before the
        // colon in %CustomAttr:x%, so expandAll selects this macro.
        return "CustomAttr";
    }
}
