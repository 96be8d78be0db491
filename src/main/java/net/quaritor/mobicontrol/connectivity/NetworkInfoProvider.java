package net.quaritor.mobicontrol.connectivity;

/**
 * Gives the info of the active network.
 */
public interface NetworkInfoProvider {

    /** @return the info of the active network, null when there is none */
    NetworkInfo2 getActiveNetworkInfo();
}
