package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;

/**
 * %useraccount%: the e-mail address of the user the device was enrolled for.
 */
class UserAccountMacro extends EventListener {
    private final ConnectionSettings connectionSettings;

    @Inject
    UserAccountMacro(ConnectionSettings connectionSettings) {
        super("useraccount");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String getValue() {
        return connectionSettings.getUserEmail().orNull();
    }
}
