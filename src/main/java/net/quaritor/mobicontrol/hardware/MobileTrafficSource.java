package net.quaritor.mobicontrol.hardware;

/**
 * Bytes moved over the mobile network since boot.
 */
public interface MobileTrafficSource {

    long getReceivedBytes();

    long getTransmittedBytes();
}
