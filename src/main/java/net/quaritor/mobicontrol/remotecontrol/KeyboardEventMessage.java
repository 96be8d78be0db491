package net.quaritor.mobicontrol.remotecontrol;

/**
 * A remote key event. The fields keep the names of the frame header they travel in: the height
 * carries the key event type (40 key code, 41 shift, 42 menu chord, 43 character, 45 special key),
 * the width the key or character code and the frame index the modifier.
 */
public class KeyboardEventMessage {

    private final int height;
    private final int width;
    private final int frameIndex;

    public KeyboardEventMessage(final int height, final int width, final int frameIndex) {
        this.height = height;
        this.width = width;
        this.frameIndex = frameIndex;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getFrameIndex() {
        return frameIndex;
    }
}
