package net.quaritor.comm.factory;

import javax.inject.Inject;

import net.quaritor.comm.CommDeviceInfoMsg;
import net.quaritor.comm.CommMsg;

/**
 * Makes the message a device information request (type 22) is read into.
 */
public class DeviceInfoMessageFactory implements MessageFactory {

    @Inject
    public DeviceInfoMessageFactory() {
    }

    @Override
    public CommMsg newInstance() {
        return new CommDeviceInfoMsg();
    }
}
