package net.quaritor.mobicontrol.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.common.util.concurrent.MoreExecutors;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.AssetsManager;
import net.quaritor.mobicontrol.xmlstage.XmlStageManager;
import net.quaritor.mobicontrol.xmlstage.XmlStageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Agent immortality on Zebra devices: enabling the admin persists the agent package through MX; an agent
 * wipe removes the persistence and announces the reset, which the post-wipe steps wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmortalityListenerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> documents = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();

    private ImmortalityListener listener() {
        final XmlStageManager templates = new XmlStageManager(new AssetsManager(context) {
            @Override
            public InputStream open(final String fileName) throws IOException {
                return new FileInputStream("src/main/assets/" + fileName);
            }
        });
        final XmlStageProcessor processor = new XmlStageProcessor(context) {
            @Override
            public synchronized String process(final String xml) throws net.quaritor.mobicontrol.device.DeviceException,
                    net.quaritor.mobicontrol.processor.ProcessingException {
                documents.add(xml);
                return super.process(xml);
            }
        };
        final MessageBus bus = new MessageBus() {
            @Override
            public void sendMessage(final Message2 message) {
                sent.add(message.getDestination());
            }
        };
        final PersistenceManager persistence = new PersistenceManager(context, templates, processor, bus, new Logger2());
        return new ImmortalityListener(new Logger2(), persistence, MoreExecutors.newDirectExecutorService(), null);
    }

    @Test
    public void adminEnabledPersistsTheAgentAndWipeRemovesIt() throws Exception {
        final ImmortalityListener listener = listener();

        listener.onEventReceived(Message2.create("net.quaritor.mobicontrol.admin.onEnabled"));
        assertEquals(1, documents.size());
        assertTrue(documents.get(0).contains("name=\"PersistAction\" value=\"1\""));
        assertTrue(documents.get(0).contains("value=\"" + context.getPackageName() + "\""));
        assertTrue(sent.isEmpty());

        listener.onEventReceived(Message2.create("net.quaritor.mobicontrol.agentWipe"));
        assertEquals(2, documents.size());
        assertTrue(documents.get(1).contains("name=\"PersistAction\" value=\"2\""));
        assertEquals("net.quaritor.mobicontrol.resetImmortalityDone", sent.get(0));
    }
}
