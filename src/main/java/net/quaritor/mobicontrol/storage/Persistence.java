/*
 * Contract for querying persistence needs and for setting or clearing a reinforcement flag.
 */
package net.quaritor.mobicontrol.storage;

public interface Persistence {

    boolean isReinforcementRequired();

    boolean isPersistenceRequired();

    void applyReinforcement();

    void resetReinforcement();
}
