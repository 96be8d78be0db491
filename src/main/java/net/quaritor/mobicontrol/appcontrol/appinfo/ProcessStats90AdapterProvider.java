package net.quaritor.mobicontrol.appcontrol.appinfo;

import android.app.ActivityManager;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Process stats from API 29 on, where other processes' proc files are hidden: the activity manager's view.
 */
public class ProcessStats90AdapterProvider implements Provider<ProcessStatsAdapter> {

    private final Context context;

    @Inject
    public ProcessStats90AdapterProvider(final Context context) {
        this.context = context;
    }

    @Override
    public ProcessStatsAdapter get() {
        return new MemoryInfoStatsAdapter((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    }
}
