package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Delta package list from the deployment server (type 24).
 * Body: one string (a settings snapshot).
 */
public class CommType24Msg extends CommMsg {

    private String packageList = "";

    public CommType24Msg() {
        super(24);
    }

    public CommType24Msg(final String packageList) {
        this();
        this.packageList = packageList;
    }

    public String getPackageList() {
        return packageList;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeString(packageList);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        packageList = stream.readString();
        return true;
    }

    @Override
    public String toString() {
        return "CommType24Msg{header=" + super.toString() + ", packageList length=" + packageList.length() + '}';
    }
}
