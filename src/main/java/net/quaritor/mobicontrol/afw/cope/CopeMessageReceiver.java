package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns raw report data into a bus message: the bytes are Java-deserialized into a MessageBundle
 * and sent on the MessageBus with the given source and type. IOException and
 * ClassNotFoundException are logged and the message is dropped, so handleData does not pass them
 * to its caller.
 */
public class CopeMessageReceiver implements ReportDataHandler {
    private static final Logger logger = LoggerFactory.getLogger(CopeMessageReceiver.class);

    private final MessageBus messageBus;

    @Inject
    public CopeMessageReceiver(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    @Override
    public void handleData(String source, String type, byte[] data) {
        try {
            Message2 msg = Message2.create(source, type, deserializeMessage(data));
            messageBus.sendMessage(msg);
        } catch (IOException|ClassNotFoundException ex) {
            logger.error("Exception occurred while processing message parcelable", ex);
        }
    }

    static MessageBundle deserializeMessage(byte[] data) throws IOException, ClassNotFoundException {
        MessageBundle mb;
        // The zero-length case is checked first because the ObjectInputStream constructor reads a
        // stream header and would fail with no bytes.
        if (data.length == 0) {
            // empty data yields an empty bundle
            mb = new MessageBundle();
        } else {
            // Try-with-resources closes both streams even when readObject throws, and the stream
            // must hold a single serialized MessageBundle.
            try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
                 ObjectInput ois = new ObjectInputStream(bais)
            ) {
                mb = (MessageBundle) ois.readObject();
            }
        }

        return mb;
    }
}
