package net.quaritor.mobicontrol.appcontrol;

/**
 * The running processes a remote-control session may show; the agent's code calls none of its members.
 */
public class ProcessManager {
}
