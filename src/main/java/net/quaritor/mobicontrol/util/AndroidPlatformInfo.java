package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.os.Process;

import javax.inject.Inject;

/**
 * The agent process's uid and package, as the platform reports them.
 */
public class AndroidPlatformInfo implements PlatformInfo, AppInfo {
    private final Context context;

    @Inject
    public AndroidPlatformInfo(final Context context) {
        this.context = context;
    }

    @Override
    public int getUid() {
        return Process.myUid();
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }
}
