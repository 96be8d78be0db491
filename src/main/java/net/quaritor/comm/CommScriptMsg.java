package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Script sent by the deployment server to be run on the device (type 28).
 * Body: one string (a settings snapshot).
 */
public class CommScriptMsg extends CommMsg {

    private String script = "";

    public CommScriptMsg() {
        super(28);
    }

    public CommScriptMsg(final String script) {
        this();
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeString(script);
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        script = stream.readString();
        return true;
    }

    @Override
    public String toString() {
        return "CommScriptMsg{header=" + super.toString() + ", script length=" + script.length() + '}';
    }
}
