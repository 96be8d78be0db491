/*
 * Contract for a traffic monitor that also receives message-bus messages: start begins monitoring,
 * collectUsage returns a serialized report for a network type, and stop tears everything down.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.DataCollectionException;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkType;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

public interface TrafficMonitor extends MessageReceiver {
    /**
     * Start monitoring traffic usage.
     */
    void start(NetworkType networkType);

    /**
     * Returns the usage report for the given network type, or throws if it cannot be built.
     */
    DataBuffer collectUsage(NetworkType networkType) throws DataCollectionException;

    /**
     * Stop monitoring traffic usage, remove listeners, close all used tools.
     */
    void stop();

    @Override
    void receive(Message2 msg) throws MessageException;
}
