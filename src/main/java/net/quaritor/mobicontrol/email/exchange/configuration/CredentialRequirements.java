package net.quaritor.mobicontrol.email.exchange.configuration;

import net.quaritor.mobicontrol.email.exchange.policy.ExchangeConfigValidator;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Tells which credentials the user still has to type for an Exchange account: the ones the
 * payload left empty. A password is not needed when a complete login certificate is given.
 */
public class CredentialRequirements {

    public boolean isEmailRequired(final ExchangeConfiguration configuration) {
        return StringUtils2.isEmpty(configuration.getEmailAddress());
    }

    public boolean isUserNameRequired(final ExchangeConfiguration configuration) {
        return StringUtils2.isEmpty(configuration.getUserName());
    }

    public boolean isPasswordRequired(final ExchangeConfiguration configuration) {
        return StringUtils2.isEmpty(configuration.getPassword()) && !ExchangeConfigValidator.hasLoginCertificate(configuration);
    }
}
