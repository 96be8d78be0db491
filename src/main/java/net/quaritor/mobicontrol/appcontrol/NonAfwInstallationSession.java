package net.quaritor.mobicontrol.appcontrol;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a synchronous install on the executor. A failed install ends the session at once; a
 * started one ends when the package-installed message arrives.
 */
public class NonAfwInstallationSession extends BaseInstallationSession {
    private static final Logger LOGGER = LoggerFactory.getLogger(NonAfwInstallationSession.class);

    private final ExecutorService executor;
    private final Callable<Boolean> installation;
    private Future<?> running;

    NonAfwInstallationSession(final ExecutorService executor, final Callable<Boolean> installation,
                              final String packageFileName, final PackageManagerHelper packageManagerHelper) {
        super(packageFileName, packageManagerHelper);
        this.executor = executor;
        this.installation = installation;
    }

    @Override
    public synchronized void commit() {
        running = executor.submit(() -> {
            boolean started;
            try {
                started = installation.call();
            } catch (Exception e) {
                LOGGER.error("Installation of {} failed", getPackageFileName(), e);
                started = false;
            }
            if (!started) {
                onFinished(false);
            }
        });
    }

    @Override
    public synchronized void abandon() {
        if (running != null) {
            running.cancel(true);
        }
    }
}
