package net.quaritor.mobicontrol.agent;

import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Manages MC Setup related functions.
 * This interface helps to read mcSetup.ini file and convert it in 
 * {@link SnapshotWriter} containing the MC settings data.
 *
 */
public interface SetupReader {

    /**
     * Read setup Values in snapshot.
     *
     * Reads MC setup and return the values in a snapshot containing MC settings
     * @return SnapshotWriter containing MC setup values.
     * 
     */
    SnapshotWriter readSettings();
}
