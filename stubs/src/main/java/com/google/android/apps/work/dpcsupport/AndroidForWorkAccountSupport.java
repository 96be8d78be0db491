// Stand-in for the Google DPC support library's account helper (AAR outside Maven Central): checks that
// Google Play services and the Play Store are installed and enabled, and adds a managed Google Play account
// through the system's Google account authenticator with the given token. Results arrive on the main thread.
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class AndroidForWorkAccountSupport {

    static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    static final String TOKEN_OPTION = "token";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private final ComponentName adminComponent;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AndroidForWorkAccountSupport(Context context, ComponentName adminComponent) {
        this.context = context;
        this.adminComponent = adminComponent;
    }

    /**
     * Succeeds when both Google Play services and the Play Store are installed and enabled.
     */
    public void ensureWorkingEnvironment(final WorkingEnvironmentCallback callback) {
        final boolean ready = isEnabledPackage(PLAY_SERVICES_PACKAGE) && isEnabledPackage(PLAY_STORE_PACKAGE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(WorkingEnvironmentCallback.Error.EXCEPTION);
                }
            }
        });
    }

    /**
     * Asks the Google account authenticator to add the account the token stands for.
     */
    public void addAndroidForWorkAccount(String token, final WorkAccountAddedCallback callback) {
        if (TextUtils.isEmpty(token)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(WorkAccountAddedCallback.Error.EMPTY_TOKEN);
                }
            });
            return;
        }
        Bundle options = new Bundle();
        options.putString(TOKEN_OPTION, token);
        AccountManager.get(context).addAccount(GOOGLE_ACCOUNT_TYPE, null, null, options, null,
                future -> onAccountAdded(future, callback), mainHandler);
    }

    private void onAccountAdded(AccountManagerFuture<Bundle> future, WorkAccountAddedCallback callback) {
        Bundle result;
        try {
            result = future.getResult();
        } catch (Exception e) {
            callback.onFailure(WorkAccountAddedCallback.Error.EXCEPTION_ADDING_ACCOUNT);
            return;
        }
        String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);
        String type = result.getString(AccountManager.KEY_ACCOUNT_TYPE);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            callback.onFailure(WorkAccountAddedCallback.Error.EXCEPTION_ADDING_ACCOUNT);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onAccountReady(new Account(name, type), androidId);
    }

    private boolean isEnabledPackage(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
