package net.quaritor.mobicontrol.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messagebox.MessageBoxManager;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParamsBuilder;
import net.quaritor.mobicontrol.startup.StartedAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message the server sent while the device was locked is kept and listed, unread, in the
 * message center.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class MessageCenterFragmentTest {

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void messageReceivedWhileLockedIsListedUnread() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

        StartedAgent.injector().getInstance(MessageBoxManager.class).sendMessage(new MessageBoxParamsBuilder()
                .setTitle("Maintenance").setMessage("Return the device tonight").build());

        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MessageCenterFragment()).commitNow();
        final ListView list = activity.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(0, null, list);
        final TextView title = row.findViewById(R.id.message_title);
        assertEquals("Maintenance", title.getText().toString());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals("Return the device tonight",
                ((TextView) row.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.message_center_empty).getVisibility());
    }
}
