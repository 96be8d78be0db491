package net.quaritor.mobicontrol.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Key;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * The device administrator receiver the manifest names. It hands each callback on to the receiver
 * the device's admin module binds under {@link AdminReceiver}.
 */
public class DeviceAdminAdapter extends DeviceAdminReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final BroadcastReceiver receiver = ApplicationStateAccessor.getInjector2()
                .getInstance(Key.get(BroadcastReceiver.class, AdminReceiver.class));
        receiver.onReceive(context, intent);
    }
}
