/*
 * On the Go editor action, hides the soft keyboard for the editor's window and then clicks the
 * given button. Every action is reported as handled.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Context;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener{
    private final Context context;
    private final Button button;

    HideKeyboardOnDoneListener(Context context, Button button) {
        this.context = context;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if(actionId == EditorInfo.IME_ACTION_GO) {
            hideKeyboard(v.getApplicationWindowToken());
            button.performClick();
        }

        // Returning true for every action id, including ones not acted on, marks the event as
        // consumed.
        return true;
    }

    private void hideKeyboard(IBinder token) {
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
