package net.quaritor.mobicontrol.newenrollment.authentication.model;

import java.net.URL;

/**
 * Where and as whom the user signs in: authorization endpoint, client, scope and token endpoint.
 */
public final class AuthenticationRequest {
    private final URL authenticationUrl;
    private final String clientId;
    private final String scope;
    private final URL tokenUrl;

    public AuthenticationRequest(final URL authenticationUrl, final String clientId, final String scope, final URL tokenUrl) {
        this.authenticationUrl = authenticationUrl;
        this.clientId = clientId;
        this.scope = scope;
        this.tokenUrl = tokenUrl;
    }

    public URL getAuthenticationUrl() {
        return authenticationUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public URL getTokenUrl() {
        return tokenUrl;
    }
}
