package net.quaritor.mobicontrol.pendingaction;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

/**
 * Simple object (bean) which is used to define a one pending action object that
 * should be completed when the current operation is done.
 */
public class PendingAction implements Comparable<PendingAction> {

    public static final String INTENT = "intent";
    /**
     * Null until setId() is called; equals() does not compare it.
     */
    private String id;
    private final PendingActionType type;
    /**
     * Starts at the type's priority; modifyPriority() can change it, and equals() compares the
     * current value.
     */
    private int priority;
    private final String title;
    private final String description;
    private final Message2 message;

    /**
     * Creates a new pending action object by specifying type, title of the action, and description about the action.
     *
     * @param type        type of the action
     * @param title       title of the action
     * @param description description of the action
     */
    public PendingAction(final PendingActionType type, final String title, final String description) {
        // Carries an empty MessageBundle.
        this(type, title, description, new MessageBundle());
    }

    /**
     * Creates a new pending action object by specifying type, title of the action, description about the action and
     * the data bundle carried by the action's message.
     *
     * @param type          type of the action
     * @param title         title of the action
     * @param description   description of the action
     * @param messageBundle data of the action's message
     */
    public PendingAction(final PendingActionType type,
                         final String title,
                         final String description,
                         final MessageBundle messageBundle) {
        // Wraps the bundle in a message with placeholder destination and action.
        this(type, title, description,
            new Message2("NO_DESTINATION", "NO_ACTION", messageBundle));
    }

    public PendingAction(final PendingActionType type,
                         final String title,
                         final String description,
                         final Message2 message) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.message = message;
        this.priority = type.getPriority();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public Message2 getMessage() {
        return this.message;
    }

    public PendingActionType getType() {
        return type;
    }

    @Override
    public int compareTo(PendingAction pendingAction) {
        // Negative when this action's current priority is below the other action's current priority,
        // so Collections.sort puts lower values first.
        return priority - pendingAction.getPriority();
    }

    public void modifyPriority(int updatedPriority) {
        this.priority = updatedPriority;
    }

    @Override
    public boolean equals(Object o) {
        // Compares priority, type, description, message and title, each null-safe.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PendingAction that = (PendingAction) o;

        if (priority != that.priority) {
            return false;
        }
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        if (message != null ? !message.equals(that.message) : that.message != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + priority;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PendingAction{" +
                "id=" + id +
                ", type=" + type +
                ", priority=" + priority +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", message=" + message +
                '}';
    }
}
