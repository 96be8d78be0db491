package net.quaritor.mobicontrol.di.dialog;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;

/**
 * Interface to listen result of dialogs
 */
public interface DialogResultListener {
    /**
     * Called when the dialog result happened
     *
     * @param result   DialogResultType
     * @param tag message tag
     */
    void processResult(DialogResultType result, final String tag);
}
