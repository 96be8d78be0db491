package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.core.SessionBase;

/**
 * A hub session that carries remote control (screen and input) for the agent.
 */
public interface RemoteControlProvider extends SessionBase {
}
