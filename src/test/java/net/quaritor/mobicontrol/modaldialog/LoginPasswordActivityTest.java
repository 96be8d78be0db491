package net.quaritor.mobicontrol.modaldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginPasswordActivityTest {

    @After
    public void reset() {
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }

    @Test
    public void ldapLoginBoxAnswersTheCredentialsOnTheBus() {
        final Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(MessageBus.class).in(Singleton.class);
            }
        });
        final ApplicationStateWrapper state = new ApplicationStateWrapper(
                RuntimeEnvironment.getApplication(), () -> injector, MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);
        final List<Message2> answers = new ArrayList<>();
        injector.getInstance(MessageBus.class).subscribe(LoginPasswordActivity.ACTION_LOGIN_PASSWORD, answers::add);

        new LdapLoginDialog(new DialogController(Runnable::run), RuntimeEnvironment.getApplication()).setShown(true);
        final ActivityController<LoginPasswordActivity> box = Robolectric.buildActivity(LoginPasswordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        box.get().setTheme(R.style.Theme_ModalBox);
        box.setup();

        final EditText user = box.get().findViewById(R.id.login_password_box_user);
        assertEquals(View.VISIBLE, user.getVisibility());
        user.setText("alice");
        ((EditText) box.get().findViewById(R.id.login_password_box_password)).setText("secret");
        box.get().findViewById(R.id.login_password_box_ok).performClick();

        assertEquals(1, answers.size());
        assertEquals("success", answers.get(0).getAction());
        assertEquals("alice", answers.get(0).getExtraData().getString("user"));
        assertEquals("secret", answers.get(0).getExtraData().getString("password"));
        assertTrue(box.get().isFinishing());
    }
}
