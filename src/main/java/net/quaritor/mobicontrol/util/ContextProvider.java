package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import javax.inject.Inject;

/**
 * {@link ContextBinding} read from the app's own ApplicationInfo: a debuggable build is a debug
 * agent, and only a debug agent turns adb on.
 */
public class ContextProvider implements ContextBinding {

    private final Context context;

    @Inject
    public ContextProvider(final Context context) {
        this.context = context;
    }

    @Override
    public boolean isDebugAgent() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean shouldEnableAdb() {
        return isDebugAgent();
    }
}
