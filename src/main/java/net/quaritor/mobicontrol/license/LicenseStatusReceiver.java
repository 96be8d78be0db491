package net.quaritor.mobicontrol.license;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Hands the Samsung licence status broadcasts (ELM LICENSE_STATUS, Knox KNOX_LICENSE_STATUS) to the
 * message bus under their action, with status and error code as extras, where the licence
 * processors handle them.
 */
public class LicenseStatusReceiver extends BroadcastReceiverWrapper {
    static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    static final String ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
    private static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
    private static final String EXTRA_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
    private static final String EXTRA_KNOX_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";

    @Override
    public void onProcess(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final MessageBundle bundle = new MessageBundle();
        if (ACTION_LICENSE_STATUS.equals(action)) {
            bundle.putString(EXTRA_LICENSE_STATUS, intent.getStringExtra(EXTRA_LICENSE_STATUS));
            bundle.putInt(EXTRA_LICENSE_ERROR_CODE, intent.getIntExtra(EXTRA_LICENSE_ERROR_CODE, 0));
        } else if (ACTION_KNOX_LICENSE_STATUS.equals(action)) {
            bundle.putString(EXTRA_KNOX_LICENSE_STATUS, intent.getStringExtra(EXTRA_KNOX_LICENSE_STATUS));
            bundle.putInt(EXTRA_KNOX_LICENSE_ERROR_CODE, intent.getIntExtra(EXTRA_KNOX_LICENSE_ERROR_CODE, 0));
        } else {
            return;
        }
        ApplicationStateAccessor.getInjector2().getInstance(MessageBus.class).postMessage(Message2.create(action, null, bundle));
    }
}
