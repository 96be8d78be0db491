package net.quaritor.mobicontrol.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * Screen of a pending policy action: a message box the subclass fills; OK runs the action. The
 * screen closes with its message box when the subclass's dismiss listener is an
 * {@link InternalOnDismissListener}.
 */
public abstract class PolicyDialogActivity extends AppCompatActivity {

    private MessageBoxDialog messageBox;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        super.onCreate(savedInstanceState);
        messageBox = new MessageBoxDialog(this, this::onMessageBoxOkPressed);
        setTextMessages(messageBox);
        setMessageBoxHandler(messageBox);
        messageBox.show();
    }

    @Override
    protected void onDestroy() {
        if (messageBox != null && messageBox.isShowing()) {
            messageBox.setOnDismissListener(null);
            messageBox.dismiss();
        }
        super.onDestroy();
    }

    protected abstract void setTextMessages(MessageBoxDialog messageBox);

    protected abstract void setMessageBoxHandler(MessageBoxDialog messageBox);

    protected abstract void onMessageBoxOkPressed();

    /**
     * Closes the screen when its message box goes.
     */
    protected class InternalOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(final DialogInterface dialog) {
            finish();
        }
    }
}
