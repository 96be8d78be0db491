package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * The server asks the user to sign in before enrollment goes on (OAuth code flow).
 */
public class AuthenticationRequired extends EnrollmentFailure {
    private final String authenticationUrl;
    private final String clientId;
    private final String scope;
    private final String redirectUrl;

    public AuthenticationRequired(final String authenticationUrl, final String clientId,
                                  final String scope, final String redirectUrl) {
        super("Authentication required");
        this.authenticationUrl = authenticationUrl;
        this.clientId = clientId;
        this.scope = scope;
        this.redirectUrl = redirectUrl;
    }

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
