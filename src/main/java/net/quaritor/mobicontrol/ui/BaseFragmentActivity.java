package net.quaritor.mobicontrol.ui;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * Base of the agent's screens: injects the subclass's {@code @Inject} fields from the application's
 * injector, then sets the layout the subclass names, so both are ready when the subclass's onCreate
 * goes on.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
    }

    /**
     * @return the layout this screen shows.
     */
    @LayoutRes
    protected abstract int getLayoutID();
}
