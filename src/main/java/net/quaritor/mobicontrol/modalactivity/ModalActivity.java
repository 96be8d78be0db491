/*
 * Base activity for screens launched by a ModalDialog. onCreate requires the modal extra, looks up
 * the dialog by its slot index and finishes at once with a dismissed result if that dialog is
 * already selected. Subclasses record the user's choice with setDialogResult. A timer timeout or a
 * matching DIALOG_DISMISSED bus message overrides it, and onDestroy hands the final result and
 * prompt text to the dialog through endModal. Child activities started for a result are tracked so
 * finishing this one closes them too.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;
import net.quaritor.mobicontrol.ui.TimeoutActivity;

public abstract class ModalActivity extends TimeoutActivity {
    /**
     * Carries the slot index returned by ModalDialog.registerDialog.
     */
    static final String INSTANCE_EXTRA = "net.quaritor.mobicontrol.modalactivity.ModalActivityDialog.INSTANCE";

    /**
     * Maps child activity result codes to dialog results; any other code becomes RESULT_UNKNOWN.
     */
    private static final Map<Integer, DialogResultType> RESULT_CODE_MAP = ImmutableMap.of(
            Activity.RESULT_OK, DialogResultType.POSITIVE_BUTTON_CLICKED,
            Activity.RESULT_CANCELED, DialogResultType.NEGATIVE_BUTTON_CLICKED
    );

    /**
     * Request codes of child activities still open; kept free of duplicates by
     * startActivityForResult.
     */
    private final Collection<Integer> activeRequestCodes = new LinkedList<>();
    private final ModalActivity.DismissDialogListener dismissDialogListener = new ModalActivity.DismissDialogListener();

    @Inject
    private Logger2 logger;

    @Inject
    private MessageBus messageBus;

    private ModalDialog modalDialog;
    /**
     * Used if nothing sets a result before endModal runs.
     */
    private DialogResultType result = DialogResultType.POSITIVE_BUTTON_CLICKED;
    private String textPromptContents;
    /**
     * Makes the child-closing pass run only once and stops onPause from finishing again.
     */
    private boolean finishing;
    private boolean isModalDialogCreated;

    protected ModalActivity() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        super.startActivityForResult(intent, requestCode);
        synchronized (this) {
            if (!activeRequestCodes.contains(requestCode)) {
                activeRequestCodes.add(requestCode);
            }
        }
    }

    @Override
    public void finish() {
        if (!finishing) {
            finishing = true;
            for (final int requestCode : activeRequestCodes) {
                // Negative request codes mean no result was requested, so those children are not
                // finished here.
                if (requestCode >= 0) {
                    finishActivity(requestCode);
                }
            }
        }
        super.finish();
    }

    public synchronized boolean isActiveModal() {
        return isModalDialogCreated;
    }

    protected synchronized void setDialogResult(final DialogResultType result) {
        this.result = result;
    }

    protected synchronized void setDialogResult(final DialogResultType result, final String textPromptContents) {
        this.result = result;
        this.textPromptContents = textPromptContents;
    }

    @Override
    protected synchronized void onTimerFinished() {
        // A timeout overrides any result already set.
        result = DialogResultType.DIALOG_DECISION_TIMED_OUT;
        super.onTimerFinished();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        synchronized (this) {
            // The collection is a Collection, so this removes the code value, not an index.
            activeRequestCodes.remove(requestCode);
        }
        // For example, RESULT_OK gives POSITIVE_BUTTON_CLICKED, RESULT_CANCELED gives
        // NEGATIVE_BUTTON_CLICKED, and RESULT_FIRST_USER gives RESULT_UNKNOWN.
        setDialogResult(RESULT_CODE_MAP.containsKey(resultCode) ? RESULT_CODE_MAP.get(resultCode) : DialogResultType.RESULT_UNKNOWN);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final boolean isModal = intent.getBooleanExtra(ModalDialog.MODAL_EXTRA, false);

        logger.debug("ModalActivity started by DialogManager: " + isModal);
        // Expects the flag that IntentModalDialog.execute puts into the intent.
        Preconditions2.checkState(isModal, "Modal Activities should be started using the DialogManager");

        synchronized (this) {
            // A missing extra gives -1, and an out-of-range or freed slot also yields null,
            // leaving isModalDialogCreated false so endModal does nothing.
            modalDialog = ModalDialog.findDialog(intent.getIntExtra(INSTANCE_EXTRA, -1));

            isModalDialogCreated = Optional.fromNullable(modalDialog).isPresent();
            if (isModalDialogCreated && modalDialog.isSelected()) {
                setDialogResult(DialogResultType.DIALOG_DISMISSED);
                finish();
            }
        }

        logger.debug("ModalActivity has modalDialog");

        // Unsubscribed in onDestroy with the same listener instance.
        messageBus.subscribe("net.quaritor.mobicontrol.DIALOG_DISMISSED", dismissDialogListener);
        logger.debug("registering receiver");
    }

    /**
     * Dismiss the modal dialog
     */
    protected synchronized void endModal() {
        // Clearing the flag makes a second call a no-op; setResult also unregisters the dialog's
        // slot.
        if (isModalDialogCreated) {
            modalDialog.setResult(result, textPromptContents);
            isModalDialogCreated = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Subclasses can override doFinishOnPause to stay open when paused.
        if (!finishing && doFinishOnPause()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Delivers the last recorded result to the dialog before the activity goes away.
        if (isActiveModal()) {
            endModal();
        }

        messageBus.unsubscribe("net.quaritor.mobicontrol.DIALOG_DISMISSED", dismissDialogListener);

        super.onDestroy();
    }

    @Override
    protected void onTimerTick(final int timeRemaining) {
    }

    /**
     * Method to determine if activity should finish on pause.
     * By default, Modal Dialog will always be finished on pause,
     * but this function can be overridden to allow modal dialog to remain.
     *
     * @return true if activity should be finished on pause
     */
    protected boolean doFinishOnPause() {
        return true;
    }

    private class DismissDialogListener implements MessageReceiver {

        @Override
        public void receive(final Message2 message) throws MessageException {
            // Only a dismissal whose "dialogId" equals this activity's intent extra closes it;
            // other dialogs' dismissals are ignored.
            if (message.hasAction("net.quaritor.mobicontrol.DIALOG_DISMISSED")
                    && message.getData().getString("dialogId")
                    .equals(ModalActivity.this.getIntent().getStringExtra("dialogId"))) {
                setDialogResult(DialogResultType.DIALOG_DISMISSED);
                finish();
            }
        }
    }
}
