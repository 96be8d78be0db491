package net.quaritor.mobicontrol.core;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The Android system services the agent injects, looked up from the context on each injection
 * (as Android50Module does for its own), and the PackageManager helper, which newer platforms
 * replace through {@link #bindAndroidPackageManagerHelper()}.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "android")
public class AndroidModule extends AbstractModule {

    private final Context context;

    public AndroidModule(final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        bindService(PackageManager.class, context::getPackageManager);
        bindService(DevicePolicyManager.class, () -> (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE));
        bindService(ActivityManager.class, () -> (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        bindService(AlarmManager.class, () -> (AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        bindService(AccountManager.class, () -> AccountManager.get(context));
        bindService(TelephonyManager.class, () -> (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        bindService(PowerManager.class, () -> (PowerManager) context.getSystemService(Context.POWER_SERVICE));
        bindService(NotificationManager.class, () -> (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        bindService(KeyguardManager.class, () -> (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
        bindAndroidPackageManagerHelper();
    }

    protected void bindAndroidPackageManagerHelper() {
        bind(PackageManagerHelper.class);
    }

    private <T> void bindService(final Class<T> type, final Provider<T> provider) {
        bind(type).toProvider(provider);
    }
}
