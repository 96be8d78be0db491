package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.ImplementedBy;

import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;

/**
 * Told the outcome of setting up an Exchange account.
 */
@ImplementedBy(ExchangeReportingListener.class)
public interface ExchangeAccountListener {

    void onAccountConfigured(ExchangeConfiguration settings);

    void onActivationFailed(ExchangeConfiguration settings);
}
