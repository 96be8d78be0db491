package net.quaritor.mobicontrol.remotecontrol;

/**
 * Input settings of a remote-control session; the agent's code reads none of them.
 */
public class InputSettings {
}
