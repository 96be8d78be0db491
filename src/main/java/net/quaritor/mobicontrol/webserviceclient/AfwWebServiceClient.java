package net.quaritor.mobicontrol.webserviceclient;

import com.google.inject.Inject;

/**
 * The web service client of managed (Android Enterprise) and COPE devices, bound by the Google
 * connection settings module in place of {@link WebServiceClient}.
 */
public class AfwWebServiceClient extends WebServiceClient {

    @Inject
    public AfwWebServiceClient() {
    }
}
