package net.quaritor.mobicontrol.component;

/**
 * Service over the agent's Android components.
 * Bound as a singleton by AndroidCoreModule; nothing in the agent calls on it yet.
 */
public class ComponentService {
}
