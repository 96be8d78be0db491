package net.quaritor.mobicontrol.script.command;

import net.quaritor.mobicontrol.settings.Key2;

/**
 * The agent wipe script command; its settings key flags an agent unenrolled by script.
 */
public final class AgentWipeCommand {
    public static final Key2 UNENROLLED_KEY = Key2.of("_private", "unenrolledByScript");

    private AgentWipeCommand() {
    }
}
