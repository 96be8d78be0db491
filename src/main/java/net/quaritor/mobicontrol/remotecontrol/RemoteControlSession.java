package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.os.Handler;

import net.quaritor.core.SessionBase;
import net.quaritor.mobicontrol.agent.AgentVersion;
import net.quaritor.mobicontrol.appcontrol.ProcessManager;
import net.quaritor.mobicontrol.debugreport.DebugReportSender;
import net.quaritor.mobicontrol.device.DeviceInfo;
import net.quaritor.mobicontrol.device.DeviceService;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.remotecontrol.profile.RemoteControlSettings;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.drawing.DrawingKit;
import net.quaritor.drawing.DrawingParams;
import net.quaritor.drawing.DrawingSurface;

/**
 * <p>
 *      Remote Control session created with state 1, exposing its session as a {@link RemoteControlProvider}.
 * </p>
 */
public class RemoteControlSession extends RemoteControlSessionBase {
    public RemoteControlSession(final SessionBase provider, final RemoteControlSettings rcProfile, final Context ctx, final Handler handler,
                                final SettingsStore settingsStore, final Logger2 log, final DeviceInfo device, final HardwareInfo hwInfo,
                                final InputEventListener eventListener, final ProcessManager appManager, final InputSettings ckStrategyMgr,
                                final AgentVersion agentUtil, final MessageBus messageBus,
                                final DeviceService deviceService, final ScriptEngine2 scriptEngine, final NativeFeatureToggleManager ntMgr,
                                final DrawingParams drawingParams, final DrawingSurface drawSurface, final DrawingKit drawKit,
                                final RemoteControlDetector localDetector, final AgentEnvironment appEnv, final DebugReportSender debugReportSender,
                                NativeScreenEngineWrapper engine
    ) {
        super(provider, new RemoteControlState() {
			@Override
			public int getState() {
				return 1;
			}
		}, rcProfile, ctx, handler, settingsStore, log, device, hwInfo, eventListener, appManager, ckStrategyMgr,
                agentUtil, messageBus, deviceService, scriptEngine, ntMgr, drawingParams, drawSurface, drawKit, localDetector,
                appEnv, debugReportSender, engine);
    }

    /**
     * Returns the parent's session narrowed to {@link RemoteControlProvider}.
     */
    public RemoteControlProvider getEngine() {
        return (RemoteControlProvider)super.getSession();
    }

    @Override
    public SessionBase getSession() {
        return getEngine();
    }
}
