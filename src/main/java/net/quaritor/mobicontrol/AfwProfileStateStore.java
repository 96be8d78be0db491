package net.quaritor.mobicontrol;

/**
 * Store of the Android Enterprise work profile's state, bound as a singleton by the profile
 * modules; nothing in the agent reads or writes it yet.
 */
public class AfwProfileStateStore {
}
