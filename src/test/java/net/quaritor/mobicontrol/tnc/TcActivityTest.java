package net.quaritor.mobicontrol.tnc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.Date;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The support screen's terms row opens the terms screen, which shows the stored terms and when the
 * user accepted them.
 */
@RunWith(RobolectricTestRunner.class)
public class TcActivityTest {

    @Test
    public void acceptedTermsShowTheirTitleAndDecisionDate() {
        final Application app = RuntimeEnvironment.getApplication();
        final SettingsStore store = new MapSettingsStore();
        final long decided = 1_700_000_000_000L;
        store.updateEntry(TcStorage.STATUS, SettingValue.of(TermsAndConditionsStatus.ACCEPTED.name()));
        store.updateEntry(TcStorage.DECISION_TIME, SettingValue.of(decided));
        store.updateEntry(TcStorage.TITLE, SettingValue.of("Usage policy"));
        final Injector injector = Guice.createInjector(binder -> binder.bind(SettingsStore.class).toInstance(store));
        final ApplicationStateWrapper state = new ApplicationStateWrapper(app, () -> injector,
                MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);

        TcActivity.launch(app);
        final Intent started = shadowOf(app).getNextStartedActivity();
        final ActivityController<TcActivity> controller = Robolectric.buildActivity(TcActivity.class, started);
        controller.get().setTheme(R.style.Theme_MobiControl);
        final TcActivity activity = controller.setup().get();

        assertEquals("Usage policy", ((TextView) activity.findViewById(R.id.tc_title)).getText().toString());
        assertEquals(app.getString(R.string.tc_status_accepted) + " " + DateFormat.getDateFormat(activity).format(new Date(decided)),
                ((TextView) activity.findViewById(R.id.tc_status)).getText().toString());
    }
}
