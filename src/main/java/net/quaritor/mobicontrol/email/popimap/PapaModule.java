package net.quaritor.mobicontrol.email.popimap;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * POP3/IMAP accounts through the device's enterprise email account service.
 */
@ModuleName("email-popimap-papa")
public class PapaModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PopImapAccountHandler.class).in(Singleton.class);
    }
}
