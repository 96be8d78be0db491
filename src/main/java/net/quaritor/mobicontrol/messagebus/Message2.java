package net.quaritor.mobicontrol.messagebus;

import java.util.Objects;

/**
 * A bus message: the destination (event name) it is sent to, an optional action, and its data.
 */
public class Message2 {

    private final String destination;
    private final String action;
    private final MessageBundle bundle;

    public Message2(final String destination, final String action, final MessageBundle bundle) {
        this.destination = destination;
        this.action = action == null ? "" : action;
        this.bundle = bundle == null ? new MessageBundle() : bundle;
    }

    public static Message2 create(final String destination) {
        return new Message2(destination, null, null);
    }

    public static Message2 create(final String destination, final String action) {
        return new Message2(destination, action, null);
    }

    public static Message2 create(final String destination, final String action, final MessageBundle bundle) {
        return new Message2(destination, action, bundle);
    }

    public static Message2 of(final String destination) {
        return new Message2(destination, null, null);
    }

    public static Message2 of(final String destination, final String action, final MessageBundle bundle) {
        return new Message2(destination, action, bundle);
    }

    public static Message2 forDestination(final String destination) {
        return new Message2(destination, null, null);
    }

    public static Message2 forDestinationAndAction(final String destination, final String action) {
        return new Message2(destination, action, null);
    }

    public static Message2 createWithAction(final String destination, final String action, final MessageBundle bundle) {
        return new Message2(destination, action, bundle);
    }

    public String getDestination() {
        return destination;
    }

    public String getName() {
        return destination;
    }

    public String getEventName() {
        return destination;
    }

    public String getRecipient() {
        return destination;
    }

    public String getAction() {
        return action;
    }

    public String getCommand() {
        return action;
    }

    public String getSubject() {
        return action;
    }

    public String getPayload() {
        return action;
    }

    /** The action, which carries the value of a state message (e.g. the new connection state). */
    public String getValue() {
        return action;
    }

    public String getStringData() {
        return action;
    }

    public MessageBundle getBundle() {
        return bundle;
    }

    public MessageBundle getData() {
        return bundle;
    }

    public MessageBundle getExtraData() {
        return bundle;
    }

    public MessageBundle getExtras() {
        return bundle;
    }

    public MessageBundle getProperties() {
        return bundle;
    }

    public MessageBundle getMessageData() {
        return bundle;
    }

    public boolean isDestination(final String destination) {
        return Objects.equals(this.destination, destination);
    }

    public boolean hasDestination(final String destination) {
        return isDestination(destination);
    }

    public boolean isSameDestination(final String destination) {
        return isDestination(destination);
    }

    public boolean isTargeted(final String destination) {
        return isDestination(destination);
    }

    public boolean hasAction(final String destination) {
        return isDestination(destination);
    }

    public boolean matchesAction(final String destination) {
        return isDestination(destination);
    }

    public boolean isEvent(final String destination) {
        return isDestination(destination);
    }

    public boolean matches(final String destination) {
        return isDestination(destination);
    }

    public boolean matches(final String destination, final String action) {
        return isDestination(destination) && isSameAction(action);
    }

    public boolean isDestinationAndAction(final String destination, final String action) {
        return matches(destination, action);
    }

    public boolean matchesActionAndOperation(final String destination, final String action) {
        return matches(destination, action);
    }

    public boolean matchesActionAndAnyOperation(final String destination, final String... actions) {
        if (!isDestination(destination)) {
            return false;
        }
        for (final String candidate : actions) {
            if (isSameAction(candidate)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSameAction(final String action) {
        return Objects.equals(this.action, action);
    }

    public boolean hasStatus(final String action) {
        return isSameAction(action);
    }

    public boolean matchesOperation(final String action) {
        return isSameAction(action);
    }

    public boolean hasParameter(final String action) {
        return isSameAction(action);
    }

    /**
     * Callers pass either a destination or an action here; the two name spaces do not overlap.
     */
    public boolean isAction(final String destinationOrAction) {
        return isDestination(destinationOrAction) || isSameAction(destinationOrAction);
    }

    @Override
    public String toString() {
        return "Message2{destination=" + destination + ", action=" + action + ", data=" + bundle + '}';
    }
}
