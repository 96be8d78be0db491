/*
 * Expands %mcdevicename% to the device name from the connection settings; an absent name becomes
 * null here and empty text after base-class expansion.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;

public class DeviceNameMacro extends EventListener {
    private final ConnectionSettings connectionSettings;

    @Inject
    public DeviceNameMacro(ConnectionSettings connectionSettings) {
        super("mcdevicename");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String getValue() {
        return connectionSettings.getDeviceName().orNull();
    }
}
