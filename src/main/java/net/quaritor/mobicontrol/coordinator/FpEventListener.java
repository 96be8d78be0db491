package net.quaritor.mobicontrol.coordinator;

/**
 * Listener of the feature processing events.
 * Bound as a singleton by AndroidCoreModule; nothing in the agent calls on it yet.
 */
public class FpEventListener {
}
