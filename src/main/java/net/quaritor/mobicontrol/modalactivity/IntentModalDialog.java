/*
 * Modal dialog that shows itself by launching an activity through an Intent. On execute it
 * registers itself in ModalDialog's slot list and puts that index and the modal flag into the
 * intent, which ModalActivity.onCreate checks and uses to find this dialog. Results come back
 * through ModalDialog.setResult.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.modaldialog.DialogController;

/**
 * Dialog implementation that uses Intents to display an Activity on the screen.
 */
public class IntentModalDialog extends ModalDialog {

    private final Context context;

    private final Intent intent;

    public IntentModalDialog(final DialogController dialogController, final Context context, final Intent intent) {
        super(dialogController);

        this.context = context;
        this.intent = intent;

        // Only this constructor copies the "dialogId" extra into the title.
        if (intent.hasExtra("dialogId")) {
            setTitle(intent.getStringExtra("dialogId"));
        }
    }

    public IntentModalDialog(final DialogController dialogController,
                             final Context context, final Intent intent,
                             final DialogResultListener resultListener) {
        super(dialogController, resultListener);

        this.context = context;
        this.intent = intent;
    }

    @Override
    protected void execute() {
        // Resets the result flag, so waiters block until this launch produces a result.
        super.execute();

        // The slot index is what ModalActivity passes to findDialog; MODAL_EXTRA satisfies its
        // start-up check.
        final int instance = registerDialog(this);
        intent.putExtra(ModalActivity.INSTANCE_EXTRA, instance);
        intent.putExtra(MODAL_EXTRA, true);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
