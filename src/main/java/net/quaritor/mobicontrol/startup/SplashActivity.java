package net.quaritor.mobicontrol.startup;

import android.app.Activity;
import android.os.Bundle;

import net.quaritor.mobicontrol.core.R;

import io.reactivex.disposables.Disposable;

/**
 * The launcher screen: shows the splash strategy while the injector is built, then
 * {@link StartupController} opens the main or the enrollment screen and finishes this one.
 */
public class SplashActivity extends Activity {

    private StartupController startupController;
    private Disposable startup;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The strategies look up their views when created, so the layout comes first.
        setContentView(R.layout.activity_splash);
        startupController = new StartupController(this, this);
        startup = startupController.start();
    }

    @Override
    protected void onDestroy() {
        if (startup != null) {
            startup.dispose();
        }
        if (startupController != null) {
            startupController.stop();
        }
        super.onDestroy();
    }
}
