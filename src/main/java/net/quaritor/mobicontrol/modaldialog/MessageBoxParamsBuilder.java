/*
 * Collects message box values with defaults and builds MessageBoxParams from them, and also turns
 * the two encoded forms back into values. parseOptions splits an option string written by
 * MessageBoxParams.encodeOptions and unescapes each entry. deserialize reads the StreamWorker
 * fields in the order MessageBoxParams.serialize wrote them and feeds them through a fresh
 * builder. Setters return the builder so calls can be chained before build.
 */
package net.quaritor.mobicontrol.modaldialog;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.script.command.MessageType;
import net.quaritor.mobicontrol.util.StreamWorker;

import static net.quaritor.mobicontrol.modaldialog.MessageBoxParams.COMMA_ESCAPE;
import static net.quaritor.mobicontrol.modaldialog.MessageBoxParams.ESCAPE_CHAR;
import static net.quaritor.mobicontrol.modaldialog.MessageBoxParams.LIST_SEPARATOR;

public class MessageBoxParamsBuilder {
    /**
     * These defaults apply when a setter is not called: empty strings, zero timeout, not
     * cancelable, no icon, OK buttons, the default message type and an empty option list.
     */
    private String title = "";
    private String message = "";
    private int timeout;
    private boolean cancelable;
    private String tag = "";
    private MessageType messageType = MessageType.getDefaultMessageType();
    private DialogIcon icon = DialogIcon.NONE;
    private ButtonsType buttons = ButtonsType.OK;
    private List<String> options = new ArrayList<>();

    public MessageBoxParamsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageBoxParamsBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageBoxParamsBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public MessageBoxParamsBuilder setIcon(DialogIcon icon) {
        this.icon = icon;
        return this;
    }

    public MessageBoxParamsBuilder setMessageType(MessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public MessageBoxParamsBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageBoxParamsBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MessageBoxParamsBuilder setButtons(ButtonsType buttons) {
        this.buttons = buttons;
        return this;
    }

    public MessageBoxParamsBuilder setOptions(List<String> options) {
        this.options = options;
        return this;
    }

    public MessageBoxParamsBuilder parseOptions(String optionsStr) {
        // String.split drops trailing empty strings, so the comma that encodeOptions writes after
        // the last option yields no extra entry. For example, "a&b,x#&y," splits into "a&b" and
        // "x#&y".
        String[] sOptions = optionsStr.split(Character.toString(LIST_SEPARATOR));
        List<String> options = new ArrayList<>(sOptions.length);
        for (String option : sOptions) {
            options.add(unescape(option));
        }
        this.options = options;
        return this;
    }

    /**
     * Decodes one option: a '#' makes the next character literal and is itself dropped, and a bare
     * '&' becomes a comma. Tracing "x#&y": 'x' is kept, '#' sets the flag, '&' is appended as is,
     * and 'y' is kept, giving "x&y". Likewise, "a&b" gives "a,b".
     */
    private static String unescape(String str) {
        char rawController = ESCAPE_CHAR;
        boolean controller = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char rawChar = str.charAt(i);
            // The previous character was '#', so this one is copied unchanged; this is how "##"
            // yields a single '#'.
            if (controller) {
                sb.append(rawChar);
                controller = false;
                continue;
            }
            if (rawChar == rawController) {
                controller = true;
                continue;
            }
            if (rawChar == COMMA_ESCAPE) {
                sb.append(LIST_SEPARATOR);
                continue;
            }
            sb.append(rawChar);
        }
        return sb.toString();
    }

    public static MessageBoxParams deserialize(StreamWorker streamWorker) {
        String message = streamWorker.readString();
        String title = streamWorker.readString();
        int timeout = streamWorker.readInt();
        // The icon was written as an enum name. When forName yields no icon, the builder falls
        // back to INFORMATION rather than to its NONE default.
        Optional<DialogIcon> icon = DialogIcon.forName(streamWorker.readString());
        ButtonsType buttons = ButtonsType.fromString(streamWorker.readString());
        MessageType messageType = MessageType.getMessageTypeById(streamWorker.readInt());
        // The count written before the options decides how many strings are read next, so every
        // later field depends on it matching.
        int optionsCount = streamWorker.readInt();
        List<String> options = new ArrayList<>(optionsCount);
        for (int i = 0; i < optionsCount; i++) {
            options.add(streamWorker.readString());
        }
        boolean cancelable = streamWorker.readBoolean();
        String tag = streamWorker.readString();
        return new MessageBoxParamsBuilder()
                .setMessage(message)
                .setTitle(title)
                .setTimeout(timeout)
                .setIcon(icon.or(DialogIcon.INFORMATION))
                .setButtons(buttons)
                .setMessageType(messageType)
                .setOptions(options)
                .setCancelable(cancelable)
                .setTag(tag)
                .build();
    }

    /**
     * The constructor stores the options list as given, so later changes to that list are visible
     * in the built params.
     */
    public MessageBoxParams build() {
        return new MessageBoxParams(title, message, timeout, cancelable, tag, icon, buttons, messageType, options);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageBoxParamsBuilder that = (MessageBoxParamsBuilder) o;

        if (timeout != that.timeout) return false;
        if (cancelable != that.cancelable) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (messageType != that.messageType) return false;
        if (icon != that.icon) return false;
        if (buttons != that.buttons) return false;
        return options != null ? options.equals(that.options) : that.options == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal builders produce equal hashes; the
        // field order differs from MessageBoxParams.hashCode.
        int result = timeout;
        result = 31 * result + (cancelable ? 1 : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (messageType != null ? messageType.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (buttons != null ? buttons.hashCode() : 0);
        result = 31 * result + (options != null ? options.hashCode() : 0);
        return result;

    }
}
