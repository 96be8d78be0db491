package net.quaritor.mobicontrol.communication.message;

/**
 * Handler of the agent's user messages.
 * Bound as a singleton by AndroidCoreModule; nothing in the agent calls on it yet.
 */
public class MessageHandler {
}
