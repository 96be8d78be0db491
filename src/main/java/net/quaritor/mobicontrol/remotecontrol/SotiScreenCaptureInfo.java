package net.quaritor.mobicontrol.remotecontrol;

/**
 * Size and colour depth of the frames a screen capture produces.
 */
public class SotiScreenCaptureInfo {

    private final int width;
    private final int height;
    private final int bitsPerPixel;

    public SotiScreenCaptureInfo(final int width, final int height, final int bitsPerPixel) {
        this.width = width;
        this.height = height;
        this.bitsPerPixel = bitsPerPixel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }
}
