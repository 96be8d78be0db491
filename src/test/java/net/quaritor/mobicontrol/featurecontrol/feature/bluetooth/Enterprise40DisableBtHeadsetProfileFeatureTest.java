package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.featurecontrol.Toaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Enterprise40DisableBtHeadsetProfileFeatureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> disabled = new ArrayList<>();

    private BluetoothDevice device(final String address, final int deviceClass) {
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    private void connect(final BluetoothDevice device) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyConnectingHeadsetsAreDisabledWhileTheRestrictionIsOn() throws Exception {
        final Enterprise40DisableBtHeadsetProfileFeature feature = new Enterprise40DisableBtHeadsetProfileFeature(
                app, null, new Toaster(app), new Handler(Looper.getMainLooper())) {
            @Override
            protected void disableHeadsetDevice(final BluetoothDevice device) {
                disabled.add(device.getAddress());
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        final BluetoothDevice headset = device("00:11:22:33:44:55", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET);
        final BluetoothDevice phone = device("00:11:22:33:44:66", BluetoothClass.Device.PHONE_SMART);

        connect(headset);
        feature.setFeatureState(true);
        connect(phone);
        connect(headset);
        feature.setFeatureState(false);
        connect(headset);

        final List<String> expected = new ArrayList<>();
        expected.add("00:11:22:33:44:55");
        assertEquals(expected, disabled);
    }
}
