package net.quaritor.mobicontrol.webserviceclient;

import com.google.inject.Inject;

/**
 * The agent's client of the deployment server's web services; one per process (the connection
 * settings module binds it as a singleton), so the switch set through {@link WebServiceClientConfig}
 * is the one it keeps.
 */
public class WebServiceClient implements WebServiceClientConfig {

    private volatile boolean enabled = true;

    @Inject
    public WebServiceClient() {
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
