package net.quaritor.mobicontrol.log;

/**
 * Log levels of the agent logger, from the most to the least detailed.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
