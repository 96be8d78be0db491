/*
 * Single-method callback that receives a status message as a string.
 */
package net.quaritor.mobicontrol.payload;

public interface StatusCallback {
    void onStatus(String statusMessage);
}
