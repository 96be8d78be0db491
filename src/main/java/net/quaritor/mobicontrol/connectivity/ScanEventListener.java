package net.quaritor.mobicontrol.connectivity;

/**
 * Marker of the listeners told about hardware scans (the Wi-Fi scan listener among them).
 */
public interface ScanEventListener {
}
