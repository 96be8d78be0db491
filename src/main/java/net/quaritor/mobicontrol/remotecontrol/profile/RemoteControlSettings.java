package net.quaritor.mobicontrol.remotecontrol.profile;

/**
 * The remote-control profile a session is created with; the agent's code reads none of it.
 */
public class RemoteControlSettings {
}
