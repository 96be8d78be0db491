// Stand-in for the native screen capture library's Java side (absent): reports the display size at 32 bits
// per pixel and hands out blank frames of that size, one on start/resume and one after each acknowledged frame.
package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.common.base.Optional;

import java.util.function.Consumer;

import net.quaritor.mobicontrol.remotecontrol.exceptions.RemoteControlException;

public class SotiScreenCaptureUnified implements SotiScreenManager {

    private static final int BITS_PER_PIXEL = 32;
    private static final int FULL_SCALE = 100;

    private final Context context;
    private final boolean modernCapture;
    private final Consumer<Intent> activityStarter;

    private ScreenChangeObserver observer;
    private int width;
    private int height;
    private int rotation;
    private int scale = FULL_SCALE;
    private int quality;
    private int colorDepth = BITS_PER_PIXEL;
    private int methodsMask;
    private boolean capturing;
    private boolean paused;
    private RemoteViewController controller;
    private NativeFeatureToggleManager featureToggleManager;

    public SotiScreenCaptureUnified(final Context context, final boolean modernCapture, final Consumer<Intent> activityStarter) {
        this.context = context;
        this.modernCapture = modernCapture;
        this.activityStarter = activityStarter;
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    @Override
    public synchronized void initFeatureToggleManager(final NativeFeatureToggleManager featureToggleManager) {
        this.featureToggleManager = featureToggleManager;
    }

    @Override
    public synchronized void setSupportedRemoteControlMethods(final int methodsMask) {
        this.methodsMask = methodsMask;
    }

    @Override
    public synchronized int initSonyController(final RemoteViewController controller) {
        this.controller = controller;
        return 0;
    }

    @Override
    public void executeOperation(final RemoteControlOperation operation) throws RemoteControlException {
        final boolean sendFrame;
        synchronized (this) {
            switch (operation) {
                case START:
                    capturing = true;
                    paused = false;
                    break;
                case STOP:
                    capturing = false;
                    break;
                case PAUSE:
                    paused = true;
                    break;
                case RESUME:
                    paused = false;
                    break;
                default:
                    break;
            }
            sendFrame = operation == RemoteControlOperation.START || operation == RemoteControlOperation.RESUME;
        }
        if (sendFrame) {
            deliverFrame();
        }
    }

    @Override
    public synchronized void changeRotation(final int rotation) {
        this.rotation = rotation;
    }

    @Override
    public synchronized void setColorReduction(final int colorDepth) {
        this.colorDepth = colorDepth;
    }

    @Override
    public synchronized void setScale(final int scale) {
        this.scale = scale;
    }

    @Override
    public synchronized void setQuality(final int quality) {
        this.quality = quality;
    }

    @Override
    public synchronized void forceResolution(final int width, final int height) throws RemoteControlException {
        if (width <= 0 || height <= 0) {
            throw new RemoteControlException("Bad resolution " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void acknowledgeScreenBuffer() {
        deliverFrame();
    }

    @Override
    public synchronized Optional<SotiScreenCaptureInfo> getCaptureProperties() {
        return Optional.of(new SotiScreenCaptureInfo(width, height, BITS_PER_PIXEL));
    }

    @Override
    public synchronized void registerScreenCallback(final ScreenChangeObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void unregisterScreenCallback() {
        observer = null;
    }

    private void deliverFrame() {
        final ScreenChangeObserver target;
        final byte[] frame;
        synchronized (this) {
            if (!capturing || paused || observer == null) {
                return;
            }
            target = observer;
            final long pixels = (long) width * scale / FULL_SCALE * (height * scale / FULL_SCALE);
            frame = new byte[(int) (pixels * BITS_PER_PIXEL / Byte.SIZE)];
        }
        target.onScreenChanged(frame, 0, frame.length);
    }
}
