package net.quaritor.mobicontrol.coordinator;

/**
 * Coordinator of the agent's feature processing.
 * Bound as a singleton by AndroidCoreModule; nothing in the agent calls on it yet.
 */
public class FpCoordinator {
}
