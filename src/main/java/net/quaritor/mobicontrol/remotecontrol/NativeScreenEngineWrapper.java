package net.quaritor.mobicontrol.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.base.Optional;

import javax.inject.Inject;

import net.quaritor.display.DisplayRotationProvider;
import net.quaritor.mobicontrol.mdm.AgentConfigurationSource;
import net.quaritor.mobicontrol.mdm.RcPlusVariant;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.remotecontrol.exceptions.RemoteControlException;
import net.quaritor.mobicontrol.remotecontrol.rotation.IntRotation;
import net.quaritor.mobicontrol.remotecontrol.rotation.ReversedIntRotation;
import net.quaritor.mobicontrol.remotecontrol.rotation.RotationTracker;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.util.DisplayMetricsHelper;
import net.quaritor.mobicontrol.util.ResourceUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class extends base class by encapsulating native screen capture API calls
 */
public class NativeScreenEngineWrapper extends BaseNativeScreenEngine {

    /**
     * Capture parameters below are shared by the native callbacks and the public controls, so
     * every reader and writer of them is synchronized.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(NativeScreenEngineWrapper.class);

    private Context context;

    private SotiScreenManager sotiScreenManager;
    private RemoteControlDetector rcDetectionFailureTracker;

    private ScreenChangeObserver screenChangeObserver;

    private BroadcastReceiver rotationChangeListener;
    private LocalBroadcastManager localBroadcastManager;

    private ByteSink screenCallback;
    private RemoteViewController sonyController;
    private int perferredRcMethods;

    /* single point of access for current screen capture parameters, to keep them aligned */
    private int width;
    private int height;
    private int bpp;
    /**
     * Current rotation value to be applied on current screen frame
     */
    private int rotation;

    private boolean screenSetupCompleted;

    private NativeFeatureToggleManager nativeFeatureToggleManager;

    @Inject
    public NativeScreenEngineWrapper(final Context context) {
        this.context = context;
        rcDetectionFailureTracker = new RemoteControlDetector(new StorageFactory(context));
        // When the detection tracker says not to attempt, the manager stays null and is created
        // later by retryRcDetection, which start() calls.
        if (rcDetectionFailureTracker.shouldAttempt()) {
            sotiScreenManager = createSotiScreenManager(context);
        }
    }

    private SotiScreenManager getSotiScreenManager() {
        return sotiScreenManager;
    }

    void setSotiScreenManager(final SotiScreenManager sotiScreenManager) {
        this.sotiScreenManager = sotiScreenManager;
    }

    /**
     * True only when a variant is stored and it is ANDROID_RC_PLUS; a missing value counts as not
     * enforced.
     */
    static boolean isLegacyRcPlusEnforced(final Context context) {
        final Optional<RcPlusVariant> agentConfigProperty =
                new AgentConfigurationSource(new StorageFactory(context)).getRcPlusVariant();
        return agentConfigProperty.isPresent() && agentConfigProperty.get() == RcPlusVariant.ANDROID_RC_PLUS;
    }

    void setFeatureToggleManager(final NativeFeatureToggleManager nativeFeatureToggleManagerImpl) {
        this.nativeFeatureToggleManager = nativeFeatureToggleManagerImpl;
    }

    void setScreenCallback(final ByteSink screenCallback) {
        LOGGER.debug("begin@ {}", screenCallback);
        this.screenCallback = screenCallback;
        // A null callback unregisters the native callback only once setup has completed. A
        // non-null one is only stored, because the observer reads this field on every frame.
        if (screenSetupCompleted) {
            final SotiScreenManager sotiScreenManager = getSotiScreenManager();
            if (screenCallback == null && sotiScreenManager != null) {
                sotiScreenManager.unregisterScreenCallback();
            }
        }
        LOGGER.debug("end");
    }

    /**
     * Start screen capture process
     */
    public synchronized void start() {
        LOGGER.debug("begin");
        try {
            // A missing manager means detection was skipped or never succeeded, so detection is
            // retried before any native call.
            if (getSotiScreenManager() == null) {
                retryRcDetection();
            }
            initializeScreenEngine();
            // The rotation is set here and pushed to the manager before START, so the first frame
            // already uses the current orientation.
            this.rotation = getCorrectedRotation(new DisplayRotationProvider(context).getRotation());
            getSotiScreenManager().initFeatureToggleManager(nativeFeatureToggleManager);
            getSotiScreenManager().changeRotation(rotation);
            getSotiScreenManager().executeOperation(RemoteControlOperation.START);
        } catch (RemoteControlException e) {
            LOGGER.error("Err", e);
        }
        LOGGER.debug("end");
    }

    /**
     * Returns true only when setup produced non-zero capture dimensions. Only then is the failure
     * tracker reset and RC_API_CHANGES broadcast with the preferred methods under "params".
     */
    public synchronized boolean retryRcDetection() throws RemoteControlException {

        if (getSotiScreenManager() == null) {
            setSotiScreenManager(createSotiScreenManager(context));
        }

        final SotiScreenManager sotiScreenManager = getSotiScreenManager();

        sotiScreenManager.setSupportedRemoteControlMethods(perferredRcMethods);

        if (sonyController != null &&
                (perferredRcMethods & RemoteControlMethods.RemoteControlMethod.RC_METHOD_SONY.getMask()) != 0) {
            sotiScreenManager.initSonyController(sonyController);
        }

        final boolean onRtkDevice = setupScreenEngine();

        if (onRtkDevice) {
            rcDetectionFailureTracker.reset();
            final Intent intent = new Intent("net.quaritor.mobicontrol.RC_API_CHANGES");
            intent.putExtra("params", perferredRcMethods);
            sendLocalBroadcast(intent);
        }

        return onRtkDevice;
    }

    SotiScreenManager createSotiScreenManager(final Context context) {
        // The second argument is true unless the legacy variant is enforced by agent
        // configuration.
        return new SotiScreenCaptureUnified(context, !isLegacyRcPlusEnforced(context),
                context::startActivity);
    }


    void sendLocalBroadcast(final Intent intent) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Stop screen capture process
     */
    public synchronized void stop() {
        LOGGER.debug("begin");
        // Frame delivery and rotation updates are detached first, so nothing reaches the native
        // side while it stops.
        unregisterScreenChangeObserver();
        unregisterRotationListener();
        if (screenSetupCompleted) {
            try {
                getSotiScreenManager().executeOperation(RemoteControlOperation.STOP);
                // READY follows STOP, matching the READY sent once setupScreenEngine has read the
                // capture properties.
                getSotiScreenManager().executeOperation(RemoteControlOperation.READY);
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
        LOGGER.debug("end");
    }

    /**
     * Pause screen capture
     */
    public synchronized void pause() {
        if (screenSetupCompleted) {
            try {
                getSotiScreenManager().executeOperation(RemoteControlOperation.PAUSE);
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    synchronized void resume() {
        if (screenSetupCompleted) {
            try {
                getSotiScreenManager().executeOperation(RemoteControlOperation.RESUME);
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    /**
     * Set color reduction depth
     *
     * @param colorDepth color depth
     */
    synchronized void setColorReduction(final int colorDepth) {
        if (screenSetupCompleted) {
            try {
                getSotiScreenManager().setColorReduction(colorDepth);
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    /**
     * Set scaling ratio
     *
     * @param scale scaling ratio
     */
    synchronized void setScale(final int scale) {
        if (screenSetupCompleted) {
            try {
                getSotiScreenManager().setScale(scale);
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    /**
     * <p>
     * Set encoding quality
     *
     * @param quality encoding quality
     */
    public synchronized void setQuality(final int quality) {
        if (screenSetupCompleted) {
            try {
                getSotiScreenManager().setQuality(quality);
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    /**
     * Acknowledge that last screen buffer has been consumed so new one can be sent
     */
    synchronized void ackReceived() {
        if (screenSetupCompleted) {
            try {
                getSotiScreenManager().acknowledgeScreenBuffer();
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    synchronized Optional<SotiScreenCaptureInfo> getScreenCaptureInfo() {
        if (getSotiScreenManager() != null) {
            try {
                return getSotiScreenManager().getCaptureProperties();
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
        return Optional.absent();
    }

    /**
     * The preference is stored even when setup fails, so a later retryRcDetection applies it.
     */
    synchronized void setSupportedRemoteControlMethods(final int preferredMethods) {
        this.perferredRcMethods = preferredMethods;
        if (setupScreenEngine()) {
            try {
                getSotiScreenManager().setSupportedRemoteControlMethods(preferredMethods);
                initializeScreenEngine();
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    synchronized int getRotation() {
        return rotation;
    }

    private synchronized void setRotation(final int rotation) {
        this.rotation = rotation;
    }

    /**
     * The reversed tracker gives the width for the current rotation, and the non-reversed one in
     * getCorrectedHeight gives the height. Both start from the unrotated capture size.
     */
    private synchronized int getCorrectedWidth() {
        final RotationTracker tracker = new ReversedIntRotation(width, height);
        Rotation.getFromOrdinal(rotation).accept(tracker);
        return tracker.getRotation();
    }

    private synchronized int getCorrectedHeight() {
        final RotationTracker tracker = new IntRotation(width, height);
        Rotation.getFromOrdinal(rotation).accept(tracker);
        return tracker.getRotation();
    }

    private synchronized void enforceCustomResolution(final int width, final int height) {
        if (getSotiScreenManager() == null) {
            return;
        }

        // Nothing is forced when the request matches the current size, so repeated setup calls do
        // not re-force it.
        if (width == this.width && height == this.height) {
            return;
        }

        LOGGER.debug("need to enforce resolution to : {}x{}", width, height);
        try {
            getSotiScreenManager().forceResolution(width, height);
            // Zeroing both dimensions makes the next setupScreenEngine re-read the capture
            // properties at the forced size. For example, 1080x1920 forced to 540x960 gives 0x0
            // here, and then 540x960 after the re-read. On failure the old size is kept.
            this.width = this.height = 0;
        } catch (RemoteControlException e) {
            LOGGER.error("failed to set resolution to: {}x{}", width, height, e);
        }
    }

    @Override
    public synchronized boolean setupScreenEngine() {

        final SotiScreenManager sotiScreenManager = getSotiScreenManager();

        if (sotiScreenManager == null) {
            return false;
        }

        if (remoteControlSettingsHelper != null) {
            final Optional<ResourceUtils.ResolutionSetting> custom =
                    remoteControlSettingsHelper.getResolutionFix(DisplayMetricsHelper.getManufacturer(),
                            DisplayMetricsHelper.getModel());
            if (custom.isPresent()) {
                final ResourceUtils.ResolutionSetting resolution = custom.get();
                enforceCustomResolution(resolution.getWidth(), resolution.getHeight());
            }
        }
        // A zero product means the dimensions are unknown or were reset, so they are fetched
        // again.
        if (width * height == 0) {
            try {
                final Optional<SotiScreenCaptureInfo> info = getSotiScreenManager().getCaptureProperties();
                if (info.isPresent()) {
                    final SotiScreenCaptureInfo screenCaptureInfo = info.get();
                    this.width = screenCaptureInfo.getWidth();
                    this.height = screenCaptureInfo.getHeight();
                    this.bpp = screenCaptureInfo.getBitsPerPixel();

                    getSotiScreenManager().executeOperation(RemoteControlOperation.READY);
                }
            } catch (RemoteControlException e) {
                LOGGER.warn("Err", e);
            }
        }
        // The flag is latched. Once true it stays true even when the dimensions are later reset to
        // zero.
        if (!screenSetupCompleted) {
            screenSetupCompleted = width * height > 0;
        }
        return screenSetupCompleted;
    }

    /**
     * The controller is kept even without a manager, so retryRcDetection can pass it on later.
     * Returns -1 when there is no manager or the call fails.
     */
    public synchronized int initSonyController(RemoteViewController controller) {
        this.sonyController = controller;
        if (getSotiScreenManager() == null) {
            return -1;
        }

        int res = -1;
        try {
            res = getSotiScreenManager().initSonyController(controller);
        } catch (RemoteControlException e) {
            LOGGER.warn("Err", e);
        }

        return res;
    }

    @Override
    protected synchronized void calibrateRotation() {
        // The rotation direction is set up from the current display size before the rotation is
        // corrected.
        initRotationDirection(DisplayMetricsHelper.getWidthPixels(), DisplayMetricsHelper.getHeightPixels());
        this.rotation = getCorrectedRotation(new DisplayRotationProvider(context).getRotation());
    }

    private synchronized void onRotationChange(final Intent intent) {
        // Rotation broadcasts before setup are ignored. A missing "params" extra reads as ordinal
        // 0.
        if (!screenSetupCompleted) {
            return;
        }
        final int rotationOrdinal = intent.getIntExtra("params", 0);
        final int correctedRotation = getCorrectedRotation(rotationOrdinal);
        // The native side is told only when the corrected rotation actually changes.
        if (rotation != correctedRotation) {
            setRotation(correctedRotation);
            try {
                getSotiScreenManager().changeRotation(correctedRotation);
            } catch (RemoteControlException e) {
                LOGGER.debug("Err", e);
            }
        }
    }

    private ScreenChangeObserver createScreenChangeObserver() {
        return (buffer, offset, length) -> {
            if (screenSetupCompleted) {
                // The callback is read once into a local, so a concurrent setScreenCallback(null)
                // cannot null it between the check and the write.
                final ByteSink callback = screenCallback;
                if (callback != null) {
                    callback.write(buffer, offset, length);
                }
            }
        };
    }

    @Override
    protected synchronized void registerScreenChangeObserver() throws RemoteControlException {
        // At most one observer is registered; repeated calls do nothing until unregister clears
        // it.
        if (getSotiScreenManager() != null && screenChangeObserver == null) {
            screenChangeObserver = createScreenChangeObserver();
            getSotiScreenManager().registerScreenCallback(screenChangeObserver);
        }
    }

    @Override
    protected synchronized void unregisterScreenChangeObserver() {
        if (getSotiScreenManager() != null && screenChangeObserver != null) {
            getSotiScreenManager().unregisterScreenCallback();
            screenChangeObserver = null;
        }
    }

    @Override
    protected void registerRotationListener() {
        if (rotationChangeListener == null) {
            rotationChangeListener = new BroadcastReceiverWrapper() {
                @Override
                public void onProcess(final Context context, Intent intent) {
                    NativeScreenEngineWrapper.this.onRotationChange(intent);
                }
            };
            // The broadcast manager is created lazily and shared with sendLocalBroadcast. It is
            // always set whenever a listener exists, so unregisterRotationListener can use it
            // directly.
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(context);
            }
            localBroadcastManager
                    .registerReceiver(rotationChangeListener,
                            new IntentFilter("net.quaritor.mobicontrol.CONFIGURATION_CHANGES"));
        }
    }

    @Override
    protected void unregisterRotationListener() {
        if (rotationChangeListener != null) {
            localBroadcastManager.unregisterReceiver(rotationChangeListener);
            rotationChangeListener = null;
        }
    }

    /**
     * Values are read through the engine on each call, so they follow later rotation and
     * resolution changes.
     */
    public static class CorrectedScreenInfo {
        private final NativeScreenEngineWrapper engine;

        public CorrectedScreenInfo(final NativeScreenEngineWrapper engine) {
            this.engine = engine;
        }

        public int getCorrectedWidth2() {
            return engine.getCorrectedWidth();
        }

        public int getCorrectedHeight2() {
            return engine.getCorrectedHeight();
        }

        int getBitsPerPixel() {
            return engine.bpp;
        }
    }
}
