package net.quaritor.mobicontrol.hardware;

import android.os.StatFs;

/**
 * Makes the {@link StatFs} of a path.
 */
public class StatFsFactory {

    public StatFs create(final String path) {
        return new StatFs(path);
    }
}
