package net.quaritor.mobicontrol.common.configuration.process;

/**
 * Kind of a failed configuration step: a temporary failure may be retried, a permanent one not.
 */
public enum ErrorKind {
    TEMPORARY,
    PERMANENT
}
