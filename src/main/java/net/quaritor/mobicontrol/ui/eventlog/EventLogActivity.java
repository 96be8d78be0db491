/*
 * Hosts the event log screen. It supplies its layout resource through getLayoutID and, after the
 * base onCreate, writes one debug line; it keeps no state of its own.
 */
package net.quaritor.mobicontrol.ui.eventlog;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.ui.BaseFragmentActivity;

/**
 * Activity showing the event log.
 */
public class EventLogActivity extends BaseFragmentActivity {

    @Inject
    private Logger2 logger;

    @Override
    protected int getLayoutID() {
        return R.layout.event_log_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("[EventLogActivity][doOnCreate] this activity just shows a static ui");
    }

}
