package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Device configuration from the deployment server (type 23), its answer to the device information.
 * Body: string settings snapshot, int sync result code (see {@link AckMessageParser}).
 */
public class CommType23Msg extends CommMsg {

    private String configuration = "";
    private int syncResult;

    public CommType23Msg() {
        super(23);
    }

    public CommType23Msg(final String configuration, final int syncResult) {
        this();
        this.configuration = configuration;
        this.syncResult = syncResult;
    }

    public String getConfiguration() {
        return configuration;
    }

    public int getSyncResult() {
        return syncResult;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeString(configuration);
        stream.writeInt(syncResult);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        configuration = stream.readString();
        syncResult = stream.readInt();
        return true;
    }

    @Override
    public String toString() {
        return "CommType23Msg{header=" + super.toString() + ", syncResult=" + syncResult + '}';
    }
}
