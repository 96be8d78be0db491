package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.RcPlusVariant;

/**
 * Matches mdm api with rc api.
 */
public interface RemoteControlMatcher {

    boolean isMatched(RcPlusVariant rcPlusVariant, ApiConfiguration mdmApiConfiguration);

}
