package net.quaritor.mobicontrol.messagebus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

/**
 * The in-process message bus. Receivers are registered for a destination (event name); a message is
 * delivered to every receiver of its destination, highest {@link MessagePriority} first.
 * sendMessage delivers on the caller's thread, postMessage/sendMessageAsync on the bus thread.
 * Objects of {@link AutoRegistered} classes are registered through {@link #register(Object)} for the events
 * of their {@link EventHandler} annotations.
 */
@Singleton
public class MessageBus {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageBus.class);

    private final Map<String, List<Registration>> registrations = new HashMap<>();
    private final ExecutorService executor;

    public MessageBus() {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "MessageBus");
            thread.setDaemon(true);
            return thread;
        });
    }

    // ---- sending

    /**
     * Delivers the message on the calling thread. A {@link MessageException} of a receiver is thrown
     * to the caller once every receiver has had the message.
     */
    public void sendMessage(final Message2 message) {
        deliver(message);
    }

    public void sendMessage(final Message2 message, final IntentFlags flags) {
        deliver(message);
    }

    public void sendMessage(final String destination) {
        deliver(Message2.create(destination));
    }

    public void sendMessageSync(final Message2 message, final IntentFlags flags) {
        deliver(message);
    }

    public void send(final Message2 message) {
        deliver(message);
    }

    public void send(final Message2 message, final IntentFlags flags) {
        deliver(message);
    }

    public void send(final String destination) {
        deliver(Message2.create(destination));
    }

    public void sendAction(final String destination) {
        deliver(Message2.create(destination));
    }

    public void sendMessageTo(final String destination) {
        deliver(Message2.create(destination));
    }

    public void sendMessageByName(final String destination) {
        deliver(Message2.create(destination));
    }

    public void dispatch(final Message2 message) {
        deliver(message);
    }

    /** Delivers the message on the bus thread; the caller does not wait. */
    public void postMessage(final Message2 message) {
        executor.execute(() -> deliverQuietly(message));
    }

    public void postMessage(final Message2 message, final IntentFlags flags) {
        postMessage(message);
    }

    public void sendMessageAsync(final Message2 message) {
        postMessage(message);
    }

    public void sendMessageAsync(final Message2 message, final IntentFlags flags) {
        postMessage(message);
    }

    public void post(final Message2 message) {
        postMessage(message);
    }

    public void postEvent(final String destination) {
        postMessage(Message2.create(destination));
    }

    public void postAction(final String destination) {
        postMessage(Message2.create(destination));
    }

    // ---- receivers

    public void registerListener(final String destination, final MessageReceiver receiver) {
        add(new Registration(destination, "", MessagePriority.NORMAL, receiver, null, null));
    }

    public void registerListener(final String[] destinations, final MessageReceiver receiver) {
        for (final String destination : destinations) {
            registerListener(destination, receiver);
        }
    }

    public void unregisterListener(final String destination, final MessageReceiver receiver) {
        synchronized (registrations) {
            final List<Registration> list = registrations.get(destination);
            if (list != null) {
                list.removeIf(registration -> registration.target == receiver);
            }
        }
    }

    public void unregisterListener(final String[] destinations, final MessageReceiver receiver) {
        for (final String destination : destinations) {
            unregisterListener(destination, receiver);
        }
    }

    public void subscribe(final String destination, final MessageReceiver receiver) {
        registerListener(destination, receiver);
    }

    public void subscribe(final String[] destinations, final MessageReceiver receiver) {
        registerListener(destinations, receiver);
    }

    public void unsubscribe(final String destination, final MessageReceiver receiver) {
        unregisterListener(destination, receiver);
    }

    public void unsubscribe(final String[] destinations, final MessageReceiver receiver) {
        unregisterListener(destinations, receiver);
    }

    public void registerReceiver(final String destination, final MessageReceiver receiver) {
        registerListener(destination, receiver);
    }

    public void unregisterReceiver(final String destination, final MessageReceiver receiver) {
        unregisterListener(destination, receiver);
    }

    public void register(final String[] destinations, final MessageReceiver receiver) {
        registerListener(destinations, receiver);
    }

    public void unregister(final String[] destinations, final MessageReceiver receiver) {
        unregisterListener(destinations, receiver);
    }

    /**
     * Registers an object for the events of its {@link EventHandler} annotations: a class-level annotation
     * on a {@link MessageReceiver} routes those events to receive(); an annotated method is invoked,
     * with the message when it takes one.
     */
    public void register(final Object listener) {
        final EventHandler typeHandler = findTypeHandler(listener.getClass());
        if (typeHandler != null && listener instanceof MessageReceiver) {
            for (final EventName event : eventsOf(typeHandler)) {
                add(new Registration(destinationOf(event), event.action(), event.priority(),
                        listener, (MessageReceiver) listener, null));
            }
        }
        for (final Method method : handlerMethods(listener.getClass())) {
            method.setAccessible(true);
            for (final EventName event : eventsOf(method.getAnnotation(EventHandler.class))) {
                add(new Registration(destinationOf(event), event.action(), event.priority(), listener, null, method));
            }
        }
    }

    // ---- delivery

    private void deliver(final Message2 message) {
        MessageException failure = null;
        for (final Registration registration : registrationsFor(message)) {
            try {
                registration.deliver(message);
            } catch (MessageException e) {
                LOGGER.error("[MessageBus] receiver failed on {}", message, e);
                if (failure == null) {
                    failure = e;
                }
            } catch (RuntimeException e) {
                LOGGER.error("[MessageBus] receiver failed on {}", message, e);
                if (failure == null) {
                    failure = new MessageException(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    private void deliverQuietly(final Message2 message) {
        try {
            deliver(message);
        } catch (MessageException e) {
            LOGGER.warn("[MessageBus] posted message {} failed", message, e);
        }
    }

    private List<Registration> registrationsFor(final Message2 message) {
        final List<Registration> result = new ArrayList<>();
        synchronized (registrations) {
            final List<Registration> list = registrations.get(message.getDestination());
            if (list != null) {
                for (final Registration registration : list) {
                    if (registration.action.isEmpty() || registration.action.equals(message.getAction())) {
                        result.add(registration);
                    }
                }
            }
        }
        result.sort(Comparator.comparing((Registration registration) -> registration.priority).reversed());
        return result;
    }

    private void add(final Registration registration) {
        synchronized (registrations) {
            List<Registration> list = registrations.get(registration.destination);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                registrations.put(registration.destination, list);
            }
            for (final Registration existing : list) {
                if (existing.sameAs(registration)) {
                    return;
                }
            }
            list.add(registration);
        }
    }

    // ---- annotations

    static boolean hasHandlers(final Class<?> type) {
        return findTypeHandler(type) != null || !handlerMethods(type).isEmpty();
    }

    private static EventHandler findTypeHandler(final Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            final EventHandler handler = c.getAnnotation(EventHandler.class);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    private static List<Method> handlerMethods(final Class<?> type) {
        final List<Method> methods = new ArrayList<>();
        final List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && !method.isBridge()
                        && (method.getParameterTypes().length == 0 || (method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isAssignableFrom(Message2.class)))) {
                    final String key = method.getName() + java.util.Arrays.toString(method.getParameterTypes());
                    if (!seen.contains(key)) {
                        seen.add(key);
                        methods.add(method);
                    }
                }
            }
        }
        return methods;
    }

    private static List<EventName> eventsOf(final EventHandler handler) {
        final List<EventName> events = new ArrayList<>();
        java.util.Collections.addAll(events, handler.value());
        java.util.Collections.addAll(events, handler.event());
        java.util.Collections.addAll(events, handler.events());
        java.util.Collections.addAll(events, handler.eventName());
        return events;
    }

    private static String destinationOf(final EventName event) {
        if (!event.value().isEmpty()) {
            return event.value();
        }
        if (!event.name().isEmpty()) {
            return event.name();
        }
        return event.destination();
    }

    private static final class Registration {
        final String destination;
        final String action;
        final MessagePriority priority;
        final Object target;
        final MessageReceiver receiver;
        final Method method;

        Registration(final String destination, final String action, final MessagePriority priority,
                     final Object target, final MessageReceiver receiver, final Method method) {
            this.destination = destination;
            this.action = action == null ? "" : action;
            this.priority = priority;
            this.target = target;
            this.receiver = receiver != null ? receiver : (method == null ? (MessageReceiver) target : null);
            this.method = method;
        }

        boolean sameAs(final Registration other) {
            return target == other.target && action.equals(other.action)
                    && (method == null ? other.method == null : method.equals(other.method));
        }

        void deliver(final Message2 message) {
            if (method == null) {
                receiver.receive(message);
                return;
            }
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(target);
                } else {
                    method.invoke(target, message);
                }
            } catch (IllegalAccessException e) {
                throw new MessageException(e);
            } catch (InvocationTargetException e) {
                final Throwable cause = e.getCause();
                if (cause instanceof MessageException) {
                    throw (MessageException) cause;
                }
                throw new MessageException(cause);
            }
        }
    }
}
