package net.quaritor.mobicontrol.util;

/**
 * Settings text of "key=value" entries handed to a command; ApplicationBackupSettings parses it.
 */
public interface KeyValueString {

    /** The entries in their order, key to value. */
    java.util.Map<String, String> getEntries();
}
