package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the "corporate profile set up" notification: starts the agent the way the launcher
 * does, then goes away.
 */
public class LaunchProfileAgentFromOutsideActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
        finish();
    }
}
