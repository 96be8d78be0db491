package net.quaritor.mobicontrol.core;

import android.os.StrictMode;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.BuildInfo;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * In a debug build, reports disk and network access on the main thread and leaked closeables to
 * the log; a release build leaves StrictMode alone. It binds nothing.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "strict-mode")
public class StrictModeModule extends AbstractModule {

    @Override
    protected void configure() {
        if (BuildInfo.DEBUG) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
    }
}
