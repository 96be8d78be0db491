package net.quaritor.mobicontrol.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupControllerTest {

    @Test
    public void reachingTheMainScreenMarksEnrollmentUntilAWipeResetsTheFlags() {
        final Context context = RuntimeEnvironment.getApplication();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(StartupController.isEnrollmentCompleted(context));

        StartupController.onActivityResumed(activity);
        StartupController.onProvisioningComplete(context);
        assertTrue(StartupController.isEnrollmentCompleted(context));
        assertTrue(StartupController.shouldFinish(activity));

        StartupController.resetStartupFlags(context);
        assertFalse(StartupController.isEnrollmentCompleted(context));
        assertTrue(StartupController.shouldFinish(activity));
        StartupController.resetStartupSettings(context);
        assertFalse(StartupController.shouldFinish(activity));
    }
}
