/*
 * Expands %sdcard% to the agent environment's SD card path, read on each expansion; a null path
 * expands to empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

class SdCardMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    SdCardMacro(AgentEnvironment environment) {
        super("sdcard");
        this.environment = environment;
    }

    @Override
    public String getValue() {
        return environment.getSdCardPath();
    }
}
