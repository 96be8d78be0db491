package net.quaritor.mobicontrol.service;

import com.google.inject.ImplementedBy;

/**
 * Runs a shell command with the rights the agent has on the device (vendor storage relocation).
 */
@ImplementedBy(ProcessShellService.class)
public interface ShellService {

    /**
     * @return true when the command ran and exited with status 0
     */
    boolean execute(String command);
}
