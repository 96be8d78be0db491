package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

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
 * <p>Factory to create <tt>RemoteControlSession</tt> instances.</p>
 */
class RemoteControlSessionFactory {
    private final RemoteControlSettings rcProfile;
    private final Context ctx;
    private final Handler handler;
    private final SettingsStore settingsStore;
    private final Logger2 log;
    private final DeviceInfo device;
    private final HardwareInfo hwInfo;
    private final InputEventListener eventListener;
    private final ProcessManager appManager;
    private final InputSettings ckStrategyMgr;
	private final AgentVersion agentUtil;
    private final MessageBus messageBus;
    private final DeviceService deviceService;
    private final ScriptEngine2 scriptEngine;
    private final NativeFeatureToggleManager ntMgr;
    private final DrawingParams drawingParams;
    private final DrawingSurface drawSurface;
    private final DrawingKit drawKit;
    private final RemoteControlDetector localDetector;
    private final AgentEnvironment appEnv;
    private final DebugReportSender debugReportSender;
    private final NativeScreenEngineWrapper engine;

    @Inject
    public RemoteControlSessionFactory(final RemoteControlSettings rcProfile, final Context ctx, final Handler handler,
									   final SettingsStore settingsStore, final Logger2 log, final DeviceInfo device, final HardwareInfo hwInfo,
                                       final InputEventListener eventListener, final ProcessManager appManager,
                                       final InputSettings ckStrategyMgr, final AgentVersion agentUtil, 
                                       final MessageBus messageBus, final DeviceService deviceService, 
                                       @ScriptSourceBinding final ScriptEngine2 scriptEngine, final NativeFeatureToggleManager ntMgr,
                                       final DrawingParams drawingParams, final DrawingSurface drawSurface, final DrawingKit drawKit,
                                       final RemoteControlDetector localDetector, final AgentEnvironment appEnv, final DebugReportSender debugReportSender,
                                       NativeScreenEngineWrapper engine
    ) {
        this.rcProfile = rcProfile;
        this.ctx = ctx;
        this.handler = handler;
        this.settingsStore = settingsStore;
        this.log = log;
        this.device = device;
        this.hwInfo = hwInfo;
        this.eventListener = eventListener;
        this.appManager = appManager;
        this.ckStrategyMgr = ckStrategyMgr;
        this.agentUtil = agentUtil;
        this.messageBus = messageBus;
        this.deviceService = deviceService;
        this.scriptEngine = scriptEngine;
        this.ntMgr = ntMgr;
        this.drawingParams = drawingParams;
        this.drawSurface = drawSurface;
        this.drawKit = drawKit;
        this.localDetector = localDetector;
        this.appEnv = appEnv;
        this.debugReportSender = debugReportSender;
        this.engine = engine;
    }

    public RemoteControlSession create(final SessionBase engine) {
        return new RemoteControlSession(engine, rcProfile,
                ctx,
                handler,
                settingsStore,
                log,
                device,
                hwInfo,
                eventListener,
                appManager,
                ckStrategyMgr,
                agentUtil,
                messageBus,
                deviceService,
                scriptEngine,
                ntMgr,
                drawingParams,
                drawSurface,
                drawKit,
                localDetector,
                appEnv,
                debugReportSender,
                this.engine);
    }
}
