package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.os.Handler;

import net.quaritor.core.SessionBase;
import net.quaritor.drawing.DrawingKit;
import net.quaritor.drawing.DrawingParams;
import net.quaritor.drawing.DrawingSurface;
import net.quaritor.mobicontrol.agent.AgentVersion;
import net.quaritor.mobicontrol.appcontrol.ProcessManager;
import net.quaritor.mobicontrol.debugreport.DebugReportSender;
import net.quaritor.mobicontrol.device.DeviceInfo;
import net.quaritor.mobicontrol.device.DeviceService;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.remotecontrol.profile.RemoteControlSettings;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * A remote-control session of the agent on a hub session, in the state it was created with. It is handed the
 * device services a session works with; what the hub asks of them is not part of the agent's code.
 */
public abstract class RemoteControlSessionBase {

    private final SessionBase session;
    private final RemoteControlState state;

    protected RemoteControlSessionBase(final SessionBase session, final RemoteControlState state,
                                       final RemoteControlSettings rcProfile, final Context context, final Handler handler,
                                       final SettingsStore settingsStore, final Logger2 log, final DeviceInfo device,
                                       final HardwareInfo hardwareInfo, final InputEventListener eventListener,
                                       final ProcessManager processManager, final InputSettings inputSettings,
                                       final AgentVersion agentVersion, final MessageBus messageBus,
                                       final DeviceService deviceService, final ScriptEngine2 scriptEngine,
                                       final NativeFeatureToggleManager featureToggleManager,
                                       final DrawingParams drawingParams, final DrawingSurface drawingSurface,
                                       final DrawingKit drawingKit, final RemoteControlDetector detector,
                                       final AgentEnvironment environment, final DebugReportSender debugReportSender,
                                       final NativeScreenEngineWrapper engine) {
        this.session = session;
        this.state = state;
    }

    public SessionBase getSession() {
        return session;
    }

    /**
     * @return one of the {@link RemoteControlState} codes
     */
    public int getState() {
        return state.getState();
    }
}
