/*
 * Screen operations the kickoff controller calls on its attached view, covering dialogs, scanning,
 * retry, credential requests, list refreshes and finishing the screen.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import net.quaritor.mobicontrol.common.Finishable;

public interface KickoffView extends Finishable {

    void restartScanning();

    void enableRetryButton(Runnable r);

    void requestLoginAndPassword();

    void goBack();

    void showConfirmCloseDialog();

    void dismissConfirmCloseDialog();

    void showProgressDialog();

    void removeProgressDialog();

    void onListChange();

    void refreshAdapter();

    void runOnUiThread(Runnable r);

}
