package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;

/**
 * %mcdevicegroup%: the device class (group) the device was enrolled into.
 */
class DeviceGroupMacro extends EventListener {
    private final ConnectionSettings connectionSettings;

    @Inject
    DeviceGroupMacro(ConnectionSettings connectionSettings) {
        super("mcdevicegroup");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String getValue() {
        return connectionSettings.getDeviceClass().orNull();
    }
}
