package net.quaritor.mobicontrol.log;

import com.google.inject.Inject;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Applies a logging configuration to the agent logger, resets it to the defaults, and saves the log.
 */
public class LogConfigurator {

    private final Logger2 logger;

    @Inject
    public LogConfigurator(final Logger2 logger) {
        this.logger = logger;
    }

    public void reset() {
        final Map<String, Object> defaults = new HashMap<>();
        defaults.put(Logger2.LOG_LEVEL, LogLevel.DEBUG);
        defaults.put(Logger2.MAX_SIZE, 800 * 1024);
        defaults.put(Logger2.MIN_SIZE, 200 * 1024);
        logger.configure(defaults);
    }

    public void apply(final LogConfig config) {
        logger.configure(config.getSettings());
    }

    public void save(final String filePath) throws FileNotFoundException {
        logger.save(filePath);
    }
}
