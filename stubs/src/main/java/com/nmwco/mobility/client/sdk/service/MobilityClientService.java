// Stand-in for the NetMotion Mobility client SDK service (vendor SDK, not served): the code only binds the
// class in its injector; no member of it is called.
package com.nmwco.mobility.client.sdk.service;

public class MobilityClientService {

    public MobilityClientService() {
    }
}
