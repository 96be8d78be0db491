package net.quaritor.mobicontrol.remotecontrol;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.mdm.RcPlusVariant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Singleton holding the screen capture info of the native engine.
 * </p>
 */
public final class ScreenCaptureSession {
	/**
	 * Tries to get the capture info from the Engine and cached if not cached
	 *
	 * @param engine the engine that contains the info
	 * @return the info
	 */
	public static synchronized ScreenCaptureSession getInstance(NativeScreenEngineWrapper engine) {
		if (instance == null) {
			instance = new ScreenCaptureSession(engine);
		}

		loadCaptureInfo(engine);

		return instance;
	}

    private final NativeScreenEngineWrapper engine;

	private SotiScreenCaptureInfo captureInfo;

	private ScreenCaptureSession(NativeScreenEngineWrapper engine) {
        this.engine = engine;
	}

	private static void loadCaptureInfo(NativeScreenEngineWrapper engine) {
		if (instance.getCaptureInfo() == null) {
			Optional<SotiScreenCaptureInfo> sotiScreenCaptureInfo = engine.getScreenCaptureInfo();
			if (sotiScreenCaptureInfo.isPresent()) {
				instance.setCaptureInfo(sotiScreenCaptureInfo.get());
			}
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger(ScreenCaptureSession.class);
    private static ScreenCaptureSession instance;

	public synchronized void setSupportedMethods(RcPlusVariant methods) {
		try {
			int remoteControlMask = RemoteControlMethods.getRemoteControlMask(methods);
			engine.setSupportedRemoteControlMethods(remoteControlMask);
		} catch (Exception e) {
			LOG.debug("Err", e);
		}
	}

	private SotiScreenCaptureInfo getCaptureInfo() {
		return captureInfo;
	}

	private void setCaptureInfo(SotiScreenCaptureInfo captureInfo) {
		this.captureInfo = captureInfo;
	}
}
