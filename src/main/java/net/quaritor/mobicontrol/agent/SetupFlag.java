package net.quaritor.mobicontrol.agent;

/**
 * Holds the static "initialized" state of the agent.
 *
 */
public class SetupFlag {
    /**
     * Static, so all instances share it. Once set it stays set for the life of the process, since
     * nothing clears it.
     */
    private static boolean initialized;

    public static void markInitialized(){
        initialized = true;
    }

    public boolean isInitialized(){
      return initialized;
    }
}
