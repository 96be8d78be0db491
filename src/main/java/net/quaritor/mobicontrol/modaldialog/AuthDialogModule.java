/*
 * Binds AuthDialogReceiver as a singleton and builds the string-keyed map of dialogs that the
 * receiver is given. Each entry's key is one of the receiver's constants, and each dialog class is
 * instantiated through injection.
 */
package net.quaritor.mobicontrol.modaldialog;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds AuthDialogReceiver and the auth dialogs it dispatches messages to
 */
@ModuleName("ui-dialog")
public class AuthDialogModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AuthDialogReceiver.class).in(Singleton.class);
        // Kept as a separate protected method, so a subclass can replace the set of dialogs while
        // keeping the receiver binding.
        bindAuthDialogs();
    }

    protected void bindAuthDialogs() {
        MapBinder<String, DialogElement> dialogBinder =
                MapBinder.newMapBinder(binder(), String.class, DialogElement.class);
        // The keys must equal the destination strings of incoming messages, because the receiver
        // looks dialogs up by destination.
        dialogBinder.addBinding(AuthDialogReceiver.LDAP_AUTH).to(LdapLoginDialog.class);
        dialogBinder.addBinding(AuthDialogReceiver.PASSWORD_AUTH).to(PasswordLoginDialog.class);
    }
}
