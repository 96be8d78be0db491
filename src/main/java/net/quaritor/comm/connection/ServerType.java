package net.quaritor.comm.connection;

/**
 * Kind of a stored deployment server list.
 */
public enum ServerType {
    PRIMARY
}
