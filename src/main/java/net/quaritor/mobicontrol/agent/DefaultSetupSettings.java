package net.quaritor.mobicontrol.agent;

/**
 * Adds nothing. It behaves exactly as AgentVersionProvider.
 */
public class DefaultSetupSettings extends AgentVersionProvider {
}
