/*
 * Relays three bus events to CopeService as new messages under COPE-specific names. Each handler
 * follows the same two-stage path: CopeActionExecutor first decides whether the device is COPE,
 * then copeService.runAsync is handed the broadcast to run. Connection-state and snapshot events
 * reuse the incoming message's action as the payload. The mode-switch event ignores its message
 * and reads the current admin mode from AdminModeManager inside the scheduled task.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;

/**
 * Forwards agent state changes (connection state, admin mode, snapshot sent) to the
 * {@link CopeService} on COPE devices. See {@link #onConnectionStateChanged}, {@link #onSnapshotSent}
 * and {@link #onModeSwitch}.
 */
@AutoRegistered
public class CopeStateReceiver {

    private final CopeService copeService;
    private final CopeActionExecutor actionHandler;
    private final AdminModeManager adminModeManager;

    @Inject
    public CopeStateReceiver(
            final CopeService copeService,
            final CopeActionExecutor actionHandler,
            final AdminModeManager adminModeManager) {

        this.copeService = copeService;
        this.actionHandler = actionHandler;
        this.adminModeManager = adminModeManager;
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"))
    public void onConnectionStateChanged(Message2 msg) {
        actionHandler.execute(() -> dispatchConnectionState(msg));
    }

    private void dispatchConnectionState(Message2 msg) {
        // msg is captured by the lambda, so the payload sent later is the action of this original
        // event.
        copeService.runAsync(() -> broadcastConnectionState(msg));
    }

    private void broadcastConnectionState(Message2 msg) {
        // The outgoing message uses a fixed COPE name as its action and carries the incoming
        // message's action string as its second argument.
        copeService.sendMessage(
                Message2.create(
                        "net.quaritor.mobicontrol.COPE_CONNECTION_STATE",
                        msg.getAction()
                )
        );
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.admin.progress.MODE_SWITCH"))
    public void onModeSwitch(Message2 msg) {
        actionHandler.execute(() -> dispatchModeSwitch());
    }

    private void dispatchModeSwitch() {
        copeService.runAsync(() -> broadcastAdminModeState());
    }

    private void broadcastAdminModeState() {
        // The mode is read inside the runAsync task rather than in onModeSwitch, so the value sent
        // is whatever AdminModeManager reports when the task runs. false maps to adminModeOff and
        // true to adminModeOn.
        final String newAdminModeState = !adminModeManager.isAdminMode()
                ? "adminModeOff"
                : "adminModeOn";

        copeService.sendMessage(
                Message2.create(
                        "net.quaritor.mobicontrol.COPE_ADMIN_MODE_STATE",
                        newAdminModeState
                )
        );
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.SNAPSHOT_SENT"))
    public void onSnapshotSent(Message2 msg) {
        actionHandler.execute(() -> dispatchSnapshotSent(msg));
    }

    private void dispatchSnapshotSent(Message2 msg) {
        copeService.runAsync(() -> broadcastSnapshotSent(msg));
    }

    private void broadcastSnapshotSent(Message2 msg) {
        // Same shape as the connection-state relay: fixed COPE name, with the original action
        // string as payload.
        copeService.sendMessage(
                Message2.create(
                        "net.quaritor.mobicontrol.COPE_SNAPSHOT_SENT",
                        msg.getAction()
                )
        );
    }

}
