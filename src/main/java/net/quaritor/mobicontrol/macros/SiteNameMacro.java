/*
 * Expands %mcsitename% to the site name from the connection settings; an absent site name yields
 * null, which the base class expands as empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;

class SiteNameMacro extends EventListener {
    private final ConnectionSettings connectionSettings;

    @Inject
    public SiteNameMacro(ConnectionSettings connectionSettings) {
        super("mcsitename");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String getValue() {
        return connectionSettings.getSiteName().orNull();
    }
}
