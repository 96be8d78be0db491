/*
 * Base for dialog items whose display state lives in a shared DialogController: showing, hiding,
 * closing and the active and visible queries all go through the controller. The title and selected
 * flag are kept locally, and execute is left to subclasses.
 */
package net.quaritor.mobicontrol.modaldialog;

public abstract class DialogElement {
    private final DialogController controller;
    private String title;
    private boolean selected;

    protected DialogElement(DialogController controller) {
        this.controller = controller;
    }

    /**
     * Passing false has the same effect as hide.
     */
    public void setShown(boolean visible) {
        controller.enqueue(this, visible);
    }

    public void hide() {
        controller.enqueue(this, false);
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    protected String getTitle() {
        return this.title;
    }

    protected void refresh() {
        controller.dialogClosed(this);
    }

    public boolean isActive() {
        return controller.isCurrent(this);
    }

    public boolean isVisible() {
        return controller.isQueued(this);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected abstract void execute();
}
