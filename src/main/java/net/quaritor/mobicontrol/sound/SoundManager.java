package net.quaritor.mobicontrol.sound;

/**
 * The agent's sound manager, one per injector (agent.SoundManagerModule). No member of it is called
 * in this code base.
 */
public class SoundManager {
}
