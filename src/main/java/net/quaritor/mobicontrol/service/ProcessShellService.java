package net.quaritor.mobicontrol.service;

import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Runs a command through "sh -c" in a process of the agent's own user and waits for it.
 */
public class ProcessShellService implements ShellService {
    private final Logger2 logger;

    @Inject
    public ProcessShellService(final Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public boolean execute(final String command) {
        try {
            final Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            try {
                final InputStream output = process.getInputStream();
                final byte[] buffer = new byte[4096];
                while (output.read(buffer) != -1) {
                    // output is not used; read it so the process can finish
                }
                return process.waitFor() == 0;
            } finally {
                process.getInputStream().close();
                process.getOutputStream().close();
                process.getErrorStream().close();
            }
        } catch (final IOException e) {
            logger.error("[ProcessShellService][execute] %s failed: %s", command, e);
            return false;
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
