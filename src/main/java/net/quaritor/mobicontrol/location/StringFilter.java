package net.quaritor.mobicontrol.location;

/** Checks if a string value is acceptable */
public interface StringFilter {
    /**
     * Checks is string accepted.
     *
     * @param str
     *            a string to verify
     * @return true if accepted, false if not acceptable
     */
    boolean accepts(String str);
}
