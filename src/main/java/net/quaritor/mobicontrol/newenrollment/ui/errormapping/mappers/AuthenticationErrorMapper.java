/*
 * Turns an AuthenticationRequired error into the authentication screen. The authentication URL and
 * the redirect URL are parsed into Uri values, while the client id and scope are passed through
 * unchanged.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import android.net.Uri;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AuthenticationRequired;
import net.quaritor.mobicontrol.newenrollment.ui.components.authentication.startup.AuthenticationFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class AuthenticationErrorMapper implements ComponentMapper<AuthenticationRequired, AuthenticationFragment> {

    @Override
    public AuthenticationFragment map(final AuthenticationRequired error) {
        return AuthenticationFragment.newInstance(
                Uri.parse(error.getAuthenticationUrl()),
                error.getClientId(),
                error.getScope(),
                Uri.parse(error.getRedirectUrl())
        );
    }
}
