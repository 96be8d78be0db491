/*
 * Declares building a traffic report as a DataBuffer for a NetworkType filter, which can fail with
 * DataCollectionException, plus a reset.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.DataCollectionException;

/**
 * Generate traffic report.
 */
public interface TrafficReporter {

    DataBuffer createReport(NetworkType networkFilter) throws DataCollectionException;

    void reset();
}
