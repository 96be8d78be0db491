package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Device information (type 22): the agent sends it when the connection comes up or when asked; the
 * server asks for it with an empty one. Body: one string (a settings snapshot of the device).
 */
public class CommDeviceInfoMsg extends CommMsg {

    public static final int MSG_TYPE_DEVICE_INFO = 22;

    private String deviceInfo = "";

    public CommDeviceInfoMsg() {
        super(MSG_TYPE_DEVICE_INFO);
    }

    public CommDeviceInfoMsg(final String deviceInfo) {
        this();
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeString(deviceInfo);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        deviceInfo = stream.readString();
        return true;
    }

    @Override
    public String toString() {
        return "CommDeviceInfoMsg{header=" + super.toString() + ", length=" + deviceInfo.length() + '}';
    }
}
