package net.quaritor.mobicontrol.modalactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.modaldialog.ButtonsType;
import net.quaritor.mobicontrol.modaldialog.DialogController;
import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParamsBuilder;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxActivityTest {
    private DialogResultType result;
    private String text;

    @Before
    public void setUp() {
        final Injector injector = Guice.createInjector();
        final ApplicationStateWrapper state = new ApplicationStateWrapper(
                RuntimeEnvironment.getApplication(), () -> injector, MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);
    }

    @After
    public void reset() {
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }

    @Test
    public void messageBoxShowsItsParamsAndAnswersTheButtonPressed() {
        final ActivityController<MessageBoxActivity> box = show(new MessageBoxParamsBuilder()
                .setTitle("Update").setMessage("Install now?").setIcon(DialogIcon.QUESTION)
                .setButtons(ButtonsType.YES_NO).build());

        assertEquals("Update", ((TextView) box.get().findViewById(R.id.message_box_title)).getText().toString());
        assertEquals("Install now?", ((TextView) box.get().findViewById(R.id.message_box_message)).getText().toString());
        assertEquals(View.GONE, box.get().findViewById(R.id.message_box_button_neutral).getVisibility());
        final Button no = box.get().findViewById(R.id.message_box_button_negative);
        assertEquals("No", no.getText().toString());

        no.performClick();
        box.pause().stop().destroy();

        assertEquals(DialogResultType.NEGATIVE_BUTTON_CLICKED, result);
        assertNull(text);
    }

    @Test
    public void textPromptHandsOnTheTypedText() {
        final ActivityController<MessageBoxActivity> box = show(new MessageBoxParamsBuilder()
                .setMessage("Name?").setIcon(DialogIcon.TEXT_PROMPT).build());

        ((EditText) box.get().findViewById(R.id.message_box_prompt)).setText("Alice");
        box.get().findViewById(R.id.message_box_button_positive).performClick();
        box.pause().stop().destroy();

        assertEquals(DialogResultType.POSITIVE_BUTTON_CLICKED, result);
        assertEquals("Alice", text);
    }

    /**
     * Queues the box as the agent does and opens the activity its intent starts.
     */
    private ActivityController<MessageBoxActivity> show(final MessageBoxParams params) {
        final DialogController controller = new DialogController(Runnable::run);
        final Intent intent = new MessageBoxDialogFactory(null, RuntimeEnvironment.getApplication()).buildIntent(params, "box-1");
        new IntentModalDialog(controller, RuntimeEnvironment.getApplication(), intent, (type, tag) -> {
            result = type;
            text = tag;
        }).setShown(true);

        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final ActivityController<MessageBoxActivity> box = Robolectric.buildActivity(MessageBoxActivity.class, started);
        box.get().setTheme(R.style.Theme_ModalBox);
        return box.setup();
    }
}
