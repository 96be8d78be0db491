package net.quaritor.comm.communication.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.CommErrorMsg;
import net.quaritor.comm.CommFileInfoMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommNotifyMsg;
import net.quaritor.comm.MessageType;
import net.quaritor.comm.NotificationChannel2;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.CommunicationService;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.factory.FileInfoMessageFactory;
import net.quaritor.comm.factory.MessageFactory;
import net.quaritor.comm.handlers.ErrorMessageHandler;
import net.quaritor.comm.handlers.FileInfoHandler;
import net.quaritor.comm.communication.socket.MapMessageDecoder;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.location.ServerMessageHandler;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Frames from the server reach their handlers; what the handlers send goes out through the outgoing queue.
 */
public class IncomingMessageProcessorTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final MCMessageQueue outgoing = new MCMessageQueue();
    private final MessageBus bus = new MessageBus();

    private static DataBuffer frame(final CommMsg message) throws IOException {
        final DataBuffer frame = new DataBuffer();
        message.serialize(frame);
        frame.rewind();
        return frame;
    }

    private IncomingMessageProcessor processor(final Map<Integer, MessageFactory> factories,
                                               final Map<Integer, ServerMessageHandler> handlers) {
        outgoing.activate();
        return new IncomingMessageProcessor(new MCIncomingMessageQueue(), new MapMessageDecoder(factories), handlers, bus,
                new AckSettings(null));
    }

    @Test
    public void fileInfoRequestIsAnsweredWithTheFileSize() throws Exception {
        final File file = folder.newFile("a.txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        final Map<Integer, ServerMessageHandler> handlers = new HashMap<>();
        handlers.put(30, new FileInfoHandler(outgoing, null));

        processor(Collections.singletonMap(30, new FileInfoMessageFactory()), handlers)
                .process(frame(new CommFileInfoMsg(file.getPath())));

        final DataBuffer reply = outgoing.take();
        final CommFileInfoMsg answer = new CommFileInfoMsg();
        assertTrue(answer.deserialize(reply));
        assertTrue(answer.isResponse());
        assertEquals(file.getPath(), answer.getFile().getPath());
        assertEquals(3, answer.getFile().getSize());
    }

    @Test
    public void serverErrorIsAnnouncedWithItsSyncResult() throws Exception {
        final BlockingQueue<Message2> posted = new LinkedBlockingQueue<>();
        bus.registerListener(ErrorMessageHandler.ERROR_MESSAGE_RECEIVED, posted::add);
        final Map<Integer, ServerMessageHandler> handlers = new HashMap<>();
        handlers.put(21, new ErrorMessageHandler(outgoing, bus));
        final MessageFactory error = CommErrorMsg::new;

        processor(Collections.singletonMap(21, error), handlers)
                .process(frame(new CommErrorMsg(AckMessageParser.SYNC_RESULT_AUTH_FAIL.getError(), "denied")));

        final Message2 message = posted.poll(5, TimeUnit.SECONDS);
        assertEquals(AckMessageParser.SYNC_RESULT_AUTH_FAIL, AckMessageParser.fromMessageData(message.getData()));
    }

    @Test
    public void eventLogLineGoesOutAsNotifyMessage() throws Exception {
        outgoing.activate();
        new CommunicationService(outgoing, new Logger2())
                .receive(DsMessage.make("disk full", MessageType.DEVICE_ERROR, MessageSeverity.ERROR));

        final CommNotifyMsg notify = new CommNotifyMsg("", new SnapshotWriter(), NotificationChannel2.AE_MIGRATION_LOG);
        assertTrue(notify.deserialize(outgoing.take()));
        assertTrue(notify.isNotification());
        assertEquals("disk full", notify.getParams().getString("log"));
        assertEquals(MessageType.DEVICE_ERROR.toInt(), notify.getParams().getInt("event", -1));
        assertEquals(MessageSeverity.ERROR.toInt(), notify.getParams().getInt("type", -1));
    }
}
