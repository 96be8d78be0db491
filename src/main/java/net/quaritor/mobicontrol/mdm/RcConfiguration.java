package net.quaritor.mobicontrol.mdm;

import net.quaritor.mobicontrol.remotecontrol.RemoteControlDetector;

/**
 * The remote-control variant in use, the detected remote-control API, and the detector that counts
 * the attempts to start it.
 */
public final class RcConfiguration {

    private final RcPlusVariant rcPlusVariant;
    private final RcApiInfo rcApi;
    private final RemoteControlDetector remoteControlDetector;

    public RcConfiguration(final RcPlusVariant rcPlusVariant, final RcApiInfo rcApi,
                           final RemoteControlDetector remoteControlDetector) {
        this.rcPlusVariant = rcPlusVariant;
        this.rcApi = rcApi;
        this.remoteControlDetector = remoteControlDetector;
    }

    public RcPlusVariant getRcPlusVariant() {
        return rcPlusVariant;
    }

    public RcApiInfo getRcApi() {
        return rcApi;
    }

    public RemoteControlDetector getRemoteControlDetector() {
        return remoteControlDetector;
    }

    @Override
    public String toString() {
        return "RcConfiguration{variant=" + rcPlusVariant + ", api=" + rcApi + '}';
    }
}
