package net.quaritor.mobicontrol.messagebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MessageBusTest {

    private static final String POST_STARTUP = "net.quaritor.mobicontrol.lifecycle.post_startup";
    private static final String FEATURE = "net.quaritor.mobicontrol.feature";

    @Test
    public void deliversToTheReceiversOfTheDestinationOnly() {
        final MessageBus bus = new MessageBus();
        final List<Message2> a = new ArrayList<>();
        final List<Message2> b = new ArrayList<>();
        final MessageReceiver receiverA = a::add;
        bus.registerListener("A", receiverA);
        bus.registerListener(new String[]{"B"}, b::add);

        final Message2 message = Message2.create("A", "go");
        bus.sendMessage(message);
        assertEquals(1, a.size());
        assertSame(message, a.get(0));
        assertTrue(b.isEmpty());

        bus.unregisterListener("A", receiverA);
        bus.sendMessage("A");
        assertEquals(1, a.size());
    }

    @Test
    public void postedMessageArrivesOnTheBusThread() throws InterruptedException {
        final MessageBus bus = new MessageBus();
        final CountDownLatch arrived = new CountDownLatch(1);
        bus.registerListener("A", message -> arrived.countDown());
        bus.postMessage(Message2.create("A"));
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void injectedHandlersAreRegisteredAndRunByPriority() {
        final Injector injector = Guice.createInjector(new MessageBusModule(), binder -> {
            binder.bind(StartupListener.class).in(Singleton.class);
            binder.bind(FeatureReceiver.class).in(Singleton.class);
        });
        final StartupListener listener = injector.getInstance(StartupListener.class);
        final FeatureReceiver receiver = injector.getInstance(FeatureReceiver.class);
        final MessageBus bus = injector.getInstance(MessageBus.class);

        bus.sendMessage(Message2.create(POST_STARTUP));
        assertEquals(List.of("first", "second"), listener.calls);

        bus.sendMessage(Message2.create(FEATURE, "rollback"));
        bus.sendMessage(Message2.create(FEATURE, "apply"));
        assertEquals(List.of("first", "second", "rollback:" + FEATURE), listener.calls);
        assertEquals(2, receiver.received.size());
    }

    @Test
    public void aFailingReceiverDoesNotStopTheOthersAndTheSenderLearnsOfIt() {
        final MessageBus bus = new MessageBus();
        final List<Message2> got = new ArrayList<>();
        bus.registerListener("A", message -> {
            throw new MessageException("broken");
        });
        bus.registerListener("A", got::add);
        try {
            bus.sendMessage(Message2.create("A"));
            fail();
        } catch (MessageException expected) {
            assertEquals("broken", expected.getMessage());
        }
        assertEquals(1, got.size());
    }

    @Test
    public void messageMatchesDestinationAndAction() {
        final Message2 message = Message2.create("net.quaritor.mobicontrol.auth.RESET_PASSWORD", "success");
        assertTrue(message.matches("net.quaritor.mobicontrol.auth.RESET_PASSWORD", "success"));
        assertFalse(message.matches("net.quaritor.mobicontrol.auth.RESET_PASSWORD", "failed"));
        // isAction is called with a destination by some callers and with an action by others
        assertTrue(message.isAction("success"));
        assertTrue(message.isAction("net.quaritor.mobicontrol.auth.RESET_PASSWORD"));
        assertFalse(message.isAction("failed"));
    }

    @AutoRegistered
    public static class StartupListener {
        final List<String> calls = new ArrayList<>();

        @EventHandler(@EventName(value = POST_STARTUP, priority = MessagePriority.LOW))
        public void second() {
            calls.add("second");
        }

        @EventHandler(event = @EventName(name = POST_STARTUP, priority = MessagePriority.HIGHER))
        public void first() {
            calls.add("first");
        }

        @EventHandler(events = @EventName(destination = FEATURE, action = "rollback"))
        public void onRollback(final Message2 message) {
            calls.add(message.getAction() + ":" + message.getDestination());
        }
    }

    @EventHandler(@EventName(FEATURE))
    public static class FeatureReceiver implements MessageReceiver {
        final List<Message2> received = new ArrayList<>();

        @Override
        public void receive(final Message2 message) {
            received.add(message);
        }
    }
}
