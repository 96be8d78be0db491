package net.quaritor.mobicontrol.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.quaritor.mobicontrol.storage.StorageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeSettingsStoreTest {

    @Test
    public void valuesPutThroughOneStoreAreReadByAFreshOne() {
        final Context context = RuntimeEnvironment.getApplication();
        new NativeSettingsStore(new StorageFactory(context)).put("rc.variant", "plus");

        final NativeSettingsStore reopened = new NativeSettingsStore(new StorageFactory(context));
        assertEquals("plus", reopened.get("rc.variant", "none"));
        assertEquals("none", reopened.get("missing", "none"));
    }
}
