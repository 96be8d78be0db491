package net.quaritor.mobicontrol.payload;

/**
 * A feature payload the server sends: applied, wiped with the agent, rolled back.
 */
public interface Payload {

    void apply() throws AgentException;

    void wipe() throws AgentException;

    void rollback() throws AgentException;
}
