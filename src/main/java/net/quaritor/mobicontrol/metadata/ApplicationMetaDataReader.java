package net.quaritor.mobicontrol.metadata;

import android.os.Bundle;

/**
 * Reads the &lt;meta-data&gt; entries of the agent's manifest application element.
 */
public interface ApplicationMetaDataReader {

    /**
     * The entries; empty when there are none.
     */
    Bundle getMetaData();
}
