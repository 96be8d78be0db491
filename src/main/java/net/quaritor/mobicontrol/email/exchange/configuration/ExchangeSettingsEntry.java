package net.quaritor.mobicontrol.email.exchange.configuration;

import net.quaritor.mobicontrol.email.common.EmailAccountType;

/**
 * Base of the account settings carried under "settings" in the "apply_configuration" command; the
 * receiver checks the type before taking the entry as Exchange settings.
 */
public abstract class ExchangeSettingsEntry {

    public abstract String getId();

    public abstract EmailAccountType getType();
}
