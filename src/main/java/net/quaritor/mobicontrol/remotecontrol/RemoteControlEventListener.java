package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import net.quaritor.remotecontrol.RemoteControlCallbacks;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.messagebox.MessageBoxManager;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.modalactivity.ModalDialog;
import net.quaritor.mobicontrol.modaldialog.ButtonsType;
import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParamsBuilder;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;

/**
 * Relays native remote control callbacks to the task scheduler and to modal dialogs.
 */
public class RemoteControlEventListener implements RemoteControlCallbacks {
    /**
     * Added to the dialog timeout so the wait outlasts the dialog itself, e.g. 10000 waits up to
     * 13000 ms.
     */
    private static final int RESULT_TIMEOUT_MARGIN_MS = 3 * 1000;

    private final CoreTaskScheduler log;
    private final MessageBoxManager dialogManager;
    private final Logger2 diagnosticLog;

    @Inject
    public RemoteControlEventListener(final CoreTaskScheduler log, final MessageBoxManager dialogManager,
            final Logger2 diagnosticLog) {
        this.log = log;
        this.dialogManager = dialogManager;
        this.diagnosticLog = diagnosticLog;
    }

    @Override
    public void onMessage(final int level, final String message) {
        // Null messages are dropped, and the level is ignored.
        if (message != null) {
            log.postMessage(message);
        }
    }

    @Override
    @Deprecated
    public void showInfo(final int type, final String title, final String text, final int timeout) {
        final MessageBoxParams dialogParams = new MessageBoxParamsBuilder()
                .setMessage(text)
                .setTitle(title)
                .setTimeout(timeout)
                .setIcon(DialogIcon.INFORMATION)
                .build();
        // Returns without waiting for any dialog result.
        dialogManager.showMessageDialog(dialogParams);
    }

    @Override
    public int askConfirmation(final int type, final String title, final String text, final int timeout, final boolean autoAccept) {
        final MessageBoxParams dialogParams = new MessageBoxParamsBuilder()
                .setMessage(text)
                .setTitle(title)
                .setTimeout(timeout)
                .setButtons(ButtonsType.YES_NO)
                .setIcon(DialogIcon.INFORMATION)
                .build();
        final ModalDialog messageBox = dialogManager.showMessageDialog(dialogParams);
        long dialogTimeout = timeout + RESULT_TIMEOUT_MARGIN_MS;
        try {
            final DialogResultType waitResult = messageBox.waitForResult(dialogTimeout);
            diagnosticLog.info("[AndroidRemoteControlEventListenerImpl] returned waitResult %s", waitResult);
            // With autoAccept, a timed-out dialog yields IDCANCEL rather than IDNO. Any other
            // result that is not a positive click yields IDNO.
            if (autoAccept && waitResult == DialogResultType.DIALOG_DECISION_TIMED_OUT) {
                diagnosticLog.info("[AndroidRemoteControlEventListenerImpl] timeout expired, returning Win32.UI.IDCANCEL...");
                return 2; // IDCANCEL
            }
            return waitResult == DialogResultType.POSITIVE_BUTTON_CLICKED ? 6 : 7; // IDYES : IDNO
        } catch (InterruptedException e) {
            diagnosticLog.info("[AndroidRemoteControlEventListenerImpl] returned waitResult Win32.UI.IDCANCEL");
        }
        return 2; // IDCANCEL
    }

    @Override
    public void showNotification(final int type, final String title, final String message, final int timeout) {
        final MessageBoxParams dialogParams = new MessageBoxParamsBuilder()
                .setMessage(message)
                .setTitle(title)
                .setTimeout(timeout)
                .setIcon(DialogIcon.INFORMATION)
                .build();
        // Returns without waiting for any dialog result.
        dialogManager.showMessageDialog(dialogParams);
    }

}
