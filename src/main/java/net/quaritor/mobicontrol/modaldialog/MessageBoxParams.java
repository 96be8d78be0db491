/*
 * Holds the values for one message box in final fields, and can write them to a StreamWorker or
 * flatten the options into one string. serialize writes the fields in a fixed order that
 * MessageBoxParamsBuilder.deserialize reads back. encodeOptions produces the escaped
 * comma-separated form that MessageBoxParamsBuilder.parseOptions decodes. equals and hashCode
 * cover every field, so two instances with the same contents compare equal.
 */
package net.quaritor.mobicontrol.modaldialog;

import java.util.List;
import java.util.Locale;

import net.quaritor.mobicontrol.script.command.MessageType;
import net.quaritor.mobicontrol.util.StreamSerializable;
import net.quaritor.mobicontrol.util.StreamWorker;

/**
 * Data required to create a Message Box dialog.
 * Contains data such as the list of options specified by strings.
 */
public class MessageBoxParams implements StreamSerializable {
    /**
     * These three characters define the option encoding shared with MessageBoxParamsBuilder:
     * options are joined by LIST_SEPARATOR, a comma inside an option becomes COMMA_ESCAPE, and
     * ESCAPE_CHAR makes the following character literal.
     */
    static final char LIST_SEPARATOR = ',';
    static final char COMMA_ESCAPE = '&';
    static final char ESCAPE_CHAR = '#';
    private final String title;
    private final String message;
    private final int timeout;
    private final boolean cancelable;
    private final String tag;
    private final DialogIcon icon;
    private final ButtonsType buttons;
    private final MessageType messageType;
    private final List<String> options;

    public MessageBoxParams(String title, String message, int timeout, boolean cancelable, String tag, DialogIcon icon, ButtonsType buttons, MessageType messageType, List<String> options) {
        this.title = title;
        this.message = message;
        this.timeout = timeout;
        this.cancelable = cancelable;
        this.tag = tag;
        this.icon = icon;
        this.buttons = buttons;
        this.messageType = messageType;
        this.options = options;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getTimeout() {
        return timeout;
    }

    public DialogIcon getIcon() {
        return icon;
    }

    public ButtonsType getButtons() {
        return buttons;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public List<String> getOptions() {
        return options;
    }

    public String encodeOptions() {
        StringBuilder ret = new StringBuilder(options.size());
        String escapeChar = Character.toString(ESCAPE_CHAR);
        String commaEscape = Character.toString(COMMA_ESCAPE);
        String propListSeparator = Character.toString(LIST_SEPARATOR);
        // The order of the replacements matters: '#' is doubled first, so the '#' added in front
        // of '&' in the next step is not doubled again, and only after that do commas become '&'.
        // For options ["a,b", "x&y"] the result is "a&b,x#&y,", with a comma after every entry
        // including the last.
        for (String option : options) {
            // Escapes the option string and appends it to the list,
            // separating entries with a comma.
            ret.append(option
                    .replaceAll(escapeChar, escapeChar + escapeChar)
                    .replaceAll(commaEscape, escapeChar + commaEscape)
                    .replaceAll(propListSeparator, commaEscape));
            ret.append(',');
        }
        return ret.toString();
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // Only title, message, timeout, buttons and icon appear here; tag, options, cancelable and
        // message type are left out.
        return String.format(Locale.ENGLISH, "MessageBoxParams [Title=%s, Message=%s, Timeout=%d, Buttons=%s, Icon=%s]", title, message, timeout, buttons, icon);
    }

    @Override
    public void serialize(StreamWorker streamWoker) {
        streamWoker.writeString(message);
        streamWoker.writeString(title);
        streamWoker.writeInt(timeout);
        streamWoker.writeString(icon.name());
        streamWoker.writeString(buttons.getId());
        streamWoker.writeInt(messageType.getId());
        streamWoker.writeInt(options.size());
        for (String option : options) {
            streamWoker.writeString(option);
        }
        streamWoker.writeBoolean(cancelable);
        streamWoker.writeString(tag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageBoxParams that = (MessageBoxParams) o;

        if (timeout != that.timeout) return false;
        if (cancelable != that.cancelable) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (messageType != that.messageType) return false;
        if (icon != that.icon) return false;
        if (buttons != that.buttons) return false;
        return options != null ? options.equals(that.options) : that.options == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal instances hash alike; the enums contribute
        // their identity hash codes.
        int result = message != null ? message.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + timeout;
        result = 31 * result + (cancelable ? 1 : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (messageType != null ? messageType.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (buttons != null ? buttons.hashCode() : 0);
        result = 31 * result + (options != null ? options.hashCode() : 0);
        return result;

    }
}
