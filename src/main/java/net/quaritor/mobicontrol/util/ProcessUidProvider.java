package net.quaritor.mobicontrol.util;

import android.os.Process;

/**
 * The Linux user id of the agent's process.
 */
public class ProcessUidProvider implements AppUidProvider {

    @Override
    public int getUid() {
        return Process.myUid();
    }
}
