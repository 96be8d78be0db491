package net.quaritor.mobicontrol.webserviceclient;

import com.google.inject.ImplementedBy;

/**
 * Switch of the agent's web service client: enrollment turns it off when the device enrolls with an
 * enrollment id.
 */
@ImplementedBy(WebServiceClient.class)
public interface WebServiceClientConfig {

    void setEnabled(boolean enabled);
}
