package net.quaritor.mobiscan.ui.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobiscan.MobiscanModule;
import net.quaritor.mobiscan.ui.BaseScannerActivity;
import net.quaritor.mobiscan.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        final Injector injector = Guice.createInjector(new MobiscanModule(),
                binder -> binder.bind(Context.class).toInstance(app));
        final ApplicationStateWrapper state = new ApplicationStateWrapper(app, () -> injector,
                MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);

        // The enrollment screen is the app's launcher activity.
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "net.quaritor.mobicontrol.EnrollmentScreen";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    @Test
    public void barcodeSessionIsCollectedAndHandedToEnrollment() {
        final Intent start = new Intent(app, ScannerActivity.class).putExtra(ScannerActivity.SCANER_DATA, "MS1/2:mdm.exa");
        final ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, start).setup();
        final ScannerActivity activity = controller.get();

        assertEquals(app.getString(R.string.mobiscan_status_accepted),
                ((TextView) activity.findViewById(R.id.scanning_status)).getText().toString());
        assertEquals(app.getString(R.string.mobiscan_next_barcode, 2),
                ((TextView) activity.findViewById(R.id.next_barcode)).getText().toString());

        activity.processScannerInput("not a code!");
        assertEquals(app.getString(R.string.mobiscan_status_invalid, "not a code!"),
                ((TextView) activity.findViewById(R.id.scanning_status)).getText().toString());

        activity.processScannerInput("MS2/2:mple.com");
        final Intent enrollment = shadowOf(activity).getNextStartedActivity();
        assertEquals("mdm.example.com", enrollment.getStringExtra(BaseScannerActivity.SCANNER_DATA));
        assertTrue(activity.isFinishing());
    }
}
