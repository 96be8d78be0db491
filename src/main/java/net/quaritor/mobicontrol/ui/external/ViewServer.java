package net.quaritor.mobicontrol.ui.external;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the windows of the agent's activities for view debugging: which are open and which one has
 * the focus. One instance per process.
 */
public final class ViewServer {

    private static ViewServer instance;

    private final List<Activity> windows = new ArrayList<>();
    private Activity focusedWindow;

    private ViewServer() {
    }

    public static synchronized ViewServer get(final Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public synchronized void addWindow(final Activity activity) {
        if (!windows.contains(activity)) {
            windows.add(activity);
        }
    }

    public synchronized void removeWindow(final Activity activity) {
        windows.remove(activity);
        if (focusedWindow == activity) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(final Activity activity) {
        focusedWindow = activity;
    }

    public synchronized Activity getFocusedWindow() {
        return focusedWindow;
    }
}
