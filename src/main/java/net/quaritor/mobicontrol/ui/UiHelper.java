/*
 * Static UI helpers: posting work to the UI thread of a live activity, getting the title bar
 * manager from the main activity, and swapping the main content fragment.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.quaritor.mobicontrol.util.Casts;
import net.quaritor.mobicontrol.preconditions.Preconditions;

/**
 * This class contains methods to help the UI operations.
 */
public final class UiHelper {

    private UiHelper() {}

    /**
     * Runs a UI operation in the main UI thread.
     */
    public static void runOnUiThread(final Activity activity, final Runnable runnable) {
        try {
            // A null or finishing activity makes the call a no-op, and the runnable is dropped
            // without running.
            if (null != activity && !activity.isFinishing()) {
                activity.runOnUiThread(runnable);
            }
        } catch (final Exception e) {
            // An exception from posting is passed to Preconditions.fail instead of propagating.
            Preconditions.fail(e);
        }
    }

    public static TitleBarManager getTitleBarManager(final Activity context) {
        // The activity is cast to MainActivity, because only that class supplies the title bar
        // manager.
        return Casts.cast(context, MainActivity.class).getTitleBarManager();
    }

    public static void replaceFragment(final FragmentTransaction fragmentTransaction, final Fragment fragment) {
        final Class<?> clazz = fragment.getClass();
        // Tagging with the fragment's canonical class name lets it be found later by class. An
        // anonymous or local class has no canonical name, so its tag is null.
        fragmentTransaction.replace(net.quaritor.mobicontrol.core.R.id.contentFragment, fragment, clazz.getCanonicalName());
        // Adding to the back stack lets the back key undo the replacement.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
