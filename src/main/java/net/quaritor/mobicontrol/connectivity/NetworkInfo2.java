package net.quaritor.mobicontrol.connectivity;

/**
 * What is known of the active network; null answers a question the platform cannot answer.
 */
public interface NetworkInfo2 {

    Boolean isWifiAware();

    Boolean isMetered();

    Boolean isLowpan();
}
