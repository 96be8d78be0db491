package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Configuration message from the deployment server (type 80).
 * Body: one string (a settings snapshot).
 */
public class CommType80Msg extends CommMsg {

    private String configuration = "";

    public CommType80Msg() {
        super(MSG_TYPE_CONFIG);
    }

    public CommType80Msg(final String configuration) {
        this();
        this.configuration = configuration;
    }

    public String getConfiguration() {
        return configuration;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeString(configuration);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        configuration = stream.readString();
        return true;
    }

    @Override
    public String toString() {
        return "CommType80Msg{header=" + super.toString() + ", configuration length=" + configuration.length() + '}';
    }
}
