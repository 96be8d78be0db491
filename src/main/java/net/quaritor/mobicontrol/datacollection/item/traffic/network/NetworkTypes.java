/*
 * Static checks for whether a NetworkType value or an int code counts as cellular. The private
 * constructor prevents instances.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.network;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkType;

public final class NetworkTypes{

    private NetworkTypes(){}

    public static boolean isCellular(NetworkType type){
        return type == NetworkType.CELLULAR_LOCAL || type == NetworkType.CELLULAR_ROAMING;
    }

    // Network type codes counted as cellular.
    public static boolean isCellularCode(int code){
        // Any other code, including a negative one, is not cellular.
        return code == 0 || code == 4;
    }
}
