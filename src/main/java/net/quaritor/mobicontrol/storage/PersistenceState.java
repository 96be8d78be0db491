/*
 * Startup states that select which branch PersistenceMigrator.applyStartupState takes.
 */
package net.quaritor.mobicontrol.storage;

public enum PersistenceState {
    NEW_AGENT_INSTANCE,
    DATA_PERSISTENCE_REQUIRED,
    DATA_PERSISTENCE_DONE,
    DATA_MAINTENANCE_REQUIRED
}
