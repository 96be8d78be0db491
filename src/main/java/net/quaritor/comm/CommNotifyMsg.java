package net.quaritor.comm;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * notify message
 *
 */
public class CommNotifyMsg extends CommMsg {
    private static final int DEFAULT_TYPE = 2;
    private final SnapshotWriter parameters = new SnapshotWriter();
    private NotificationChannel2 channel;
    private String origin;

    /**
     * Creates notify message with parameters
     *
     * @param text     Message text.
     * @param id       Message id.
     * @param severity Message severity.
     * @param channel  Notification channel
     */
    public CommNotifyMsg(final String text, final String id, final MessageType severity, final NotificationChannel2 channel) {
        super(MSG_TYPE_NOTIFY);

        this.channel = channel;
        this.origin = id;
        parameters.put("log", text);
        parameters.put("type", DEFAULT_TYPE);
        parameters.put("event", severity.toInt());
    }

    public CommNotifyMsg(final String text, final String id, final MessageType severity, final NotificationChannel2 channel, final int type) {
    	super(MSG_TYPE_NOTIFY);

        this.channel = channel;
        this.origin = id;
        parameters.put("log", text);
        parameters.put("type", type);
        parameters.put("event", severity.toInt());
    }
    
    public CommNotifyMsg(final String text, final String id, final MessageType severity) {
        this(text, id, severity, NotificationChannel2.EVENT_LOG);
    }

    /**
     * Creates notify message with snapshot object.
     *
     * @param event      messages id
     * @param eventsSnap Notify object.
     * @param channel    Notification channel
     */
    public CommNotifyMsg(final String event, final SnapshotWriter eventsSnap, final NotificationChannel2 channel) {
        super(MSG_TYPE_NOTIFY);
        this.channel = channel;
        origin = event;
        parameters.putAll(eventsSnap);
    }

    /**
     * get parameters
     *
     * @return parameters snapshot
     */
    public SnapshotWriter getParams() {
        return parameters;
    }

    /**
     * returns string representation
     */
    @Override
    public String toString() {
        return "CommNotifyMsg [" + parameters.serialize() + "]";
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        stream.writeInt(channel.toInt());
        stream.writeString(origin);
        stream.writeString(parameters.serialize());
        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        channel = NotificationChannel2.fromInt(stream.readInt());
        origin = stream.readString();
        parameters.parse(stream.readString());

        return true;
    }
}
