package net.quaritor.mobicontrol.email.common;

import com.google.inject.ImplementedBy;

import java.util.Collection;

/**
 * Lists the email accounts the agent configured.
 */
@ImplementedBy(AfwAccountManager.class)
public interface EmailAccountProvider {

    Collection<? extends EmailAccount> getAccounts();
}
