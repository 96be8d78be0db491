package net.quaritor.mobicontrol.service;

/**
 * Runs a shell command with the rights the agent has on the device (vendor storage relocation).
 */
public interface ShellService {

    /**
     * @return true when the command ran and exited with status 0
     */
    boolean execute(String command);
}
