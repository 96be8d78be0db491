package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.apiconfig.ApiConfiguration;
import net.quaritor.mobicontrol.apiconfig.RcPlusVariant;

/**
 * Matches mdm api with rc api.
 */
public interface RemoteControlMatcher {

    boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration);

}
