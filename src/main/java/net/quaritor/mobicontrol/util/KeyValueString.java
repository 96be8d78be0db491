package net.quaritor.mobicontrol.util;

/**
 * Settings text of "key=value" entries handed to a command; ApplicationBackupSettings parses it.
 * No member of it is called in the tree.
 */
public interface KeyValueString {
}
