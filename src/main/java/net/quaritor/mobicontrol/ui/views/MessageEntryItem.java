package net.quaritor.mobicontrol.ui.views;

import java.util.Date;

/**
 * A message the server sent to the device user, as kept in the message store and listed by the
 * message center.
 */
public class MessageEntryItem {
    private String id;
    private final String text;
    private final String title;
    private final Date date;
    private boolean read;
    private final int timeout;
    private final String buttons;
    private final int icon;
    private final boolean hasTextBox;
    private final String defaultText;

    public MessageEntryItem(final String text, final String title, final Date date, final boolean read,
                            final int timeout, final String buttons, final int icon,
                            final boolean hasTextBox, final String defaultText) {
        this.text = text;
        this.title = title;
        this.date = date;
        this.read = read;
        this.timeout = timeout;
        this.buttons = buttons;
        this.icon = icon;
        this.hasTextBox = hasTextBox;
        this.defaultText = defaultText;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(final boolean read) {
        this.read = read;
    }

    /**
     * @return seconds the message box stays up, 0 for no limit.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @return the encoded button options of the message box.
     */
    public String getButtons() {
        return buttons;
    }

    /**
     * @return the id of the message box's {@link net.quaritor.mobicontrol.modaldialog.DialogIcon}.
     */
    public int getIcon() {
        return icon;
    }

    /**
     * @return true when the message box asks the user for text.
     */
    public boolean hasTextBox() {
        return hasTextBox;
    }

    /**
     * @return the text the text box starts with.
     */
    public String getDefaultText() {
        return defaultText;
    }
}
