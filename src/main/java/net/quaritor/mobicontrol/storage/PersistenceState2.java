/*
 * Four data-layout states, from a fresh agent instance through persistence done to maintenance
 * required.
 */
package net.quaritor.mobicontrol.storage;

public enum PersistenceState2 {
    NEW_AGENT_INSTANCE,

    DATA_PERSISTENCE_REQUIRED,

    DATA_PERSISTENCE_DONE,

    DATA_MAINTENANCE_REQUIRED

}
