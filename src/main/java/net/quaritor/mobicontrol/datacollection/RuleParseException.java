/*
 * Unchecked exception naming a rule string that failed to parse, together with its cause.
 */
package net.quaritor.mobicontrol.datacollection;

public class RuleParseException extends RuntimeException {
    public RuleParseException(String value, Throwable throwable) {
        super("Failed to parse rule: " + value, throwable);
    }
}
