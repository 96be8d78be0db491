/*
 * Adds one stored UI callback to AbstractEnrollmentService, which subclasses read through
 * activateSession. The two constructors pass the same dependencies up, one with an AFW feature
 * list and one without it. The callback stays null until setCallback is first called, so
 * activateSession returns null before that. Each setCallback call resets the service's state
 * before storing the new callback.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import java.util.List;

import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.bundleid.BundleIdResolver;
import net.quaritor.mobicontrol.common.EnrollmentUiCallback;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.snapshot.SnapshotManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;

public abstract class KickoffServiceBase extends AbstractEnrollmentService {
    /**
     * Written only by setCallback; read through activateSession.
     */
    private EnrollmentUiCallback callback;

    /**
     * Variant that takes afwFeatures and passes it to the matching superclass constructor.
     */
    protected KickoffServiceBase(ToastManager messageDisplay, MessageBus broadcastManager,
                                 SnapshotManager snapshotManager, ConnectionSettings connectionSettings,
                                 SettingsStore settingsStore, EnrollmentManager enrollmentManager, List<String> afwFeatures,
                                 StateMachineView stateMachine, ServerKeys serverKeys, AckSettings ackSettings,
                                 DeviceAdminStartupAgentListener deviceAdminStartupAgentListener,
                                 BundleIdResolver bundleIdResolver, DseEnrollmentManager dseEnrollmentManager,
                                 StringRetriever stringRetriever) {
        super(messageDisplay, broadcastManager, snapshotManager, connectionSettings, settingsStore,
                enrollmentManager, afwFeatures, stateMachine, serverKeys, ackSettings, deviceAdminStartupAgentListener,
                bundleIdResolver, dseEnrollmentManager, stringRetriever);
    }

    /**
     * Same as the constructor above, without the feature list.
     */
    protected KickoffServiceBase(ToastManager messageDisplay, MessageBus broadcastManager,
                                 SnapshotManager snapshotManager, ConnectionSettings connectionSettings,
                                 SettingsStore settingsStore, EnrollmentManager enrollmentManager,
                                 StateMachineView stateMachine, ServerKeys serverKeys, AckSettings ackSettings,
                                 DeviceAdminStartupAgentListener deviceAdminStartupAgentListener,
                                 BundleIdResolver bundleIdResolver, DseEnrollmentManager dseEnrollmentManager,
                                 StringRetriever stringRetriever) {
        super(messageDisplay, broadcastManager, snapshotManager, connectionSettings, settingsStore,
                enrollmentManager, stateMachine, serverKeys, ackSettings, deviceAdminStartupAgentListener,
                bundleIdResolver, dseEnrollmentManager, stringRetriever);
    }

    public void setCallback(EnrollmentUiCallback callback) {
        // resetState() runs before the new callback is stored. Every call resets, even with the same or
        // a null callback.
        resetState();
        this.callback = callback;
    }

    /**
     * Returns the stored callback and changes nothing; the result is null if setCallback has not
     * been called.
     */
    protected EnrollmentUiCallback activateSession() {
        return callback;
    }

}
