package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.settings.MapSettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZebraAdbDebuggingFeatureTest {

    /** The Zebra switch fails as a remote error when the adb setting may not be written; the change must fail too. */
    @Test
    public void failedZebraSwitchFailsTheFeatureChange() {
        final Context refused = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public ContentResolver getContentResolver() {
                throw new SecurityException("no secure settings permission");
            }
        };
        final ZebraAdbDebuggingFeature feature = new ZebraAdbDebuggingFeature(refused, new MapSettingsStore(), new Toaster(refused));

        assertThrows(FeatureException.class, feature::alwaysApply);
    }
}
