/*
 * Hides an EditText's hint while it has focus and restores the hint resource on focus loss only
 * when the field is still empty, so typed text never sits behind a hint.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.view.View;
import android.widget.EditText;

final class HintFocusListener implements View.OnFocusChangeListener {

    private final int hintResId;
    private final EditText editText;

    HintFocusListener(int hintResId, EditText editText) {
        this.hintResId = hintResId;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.setHint("");
        } else {
            if (editText.getText().toString().length() == 0) {
                editText.setHint(hintResId);
            }
        }

    }
}
