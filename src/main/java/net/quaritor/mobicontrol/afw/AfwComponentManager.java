package net.quaritor.mobicontrol.afw;

/**
 * Manager of the agent's components on an Android Enterprise device, bound by afw-core. No caller
 * asks it for anything yet, so it declares no members.
 */
public interface AfwComponentManager {
}
