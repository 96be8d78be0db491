package net.quaritor.mobicontrol.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.google.common.base.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import net.quaritor.comm.communication.proxy.ApnProxySettings;
import net.quaritor.comm.communication.proxy.ProxyResolver;
import net.quaritor.comm.communication.proxy.ProxySelector2;
import net.quaritor.comm.communication.proxy.ProxySettings;
import net.quaritor.comm.communication.proxy.WifiProxySettings;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;

/**
 * The platform's active network, read by the network info provider, picks the proxy the agent
 * connects through: the APN proxy on a mobile network, the Wi-Fi proxy otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidNetworkInfoProviderTest {

    private final MapSettingsStore settings = new MapSettingsStore();
    private ConnectivityManager connectivity;
    private AndroidNetworkInfoProvider provider;
    private ProxySelector2 selector;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        provider = new AndroidNetworkInfoProvider(context, new Logger2());
        settings.updateEntry(Key2.of("Comm", "ApnProxyHost"), SettingValue.fromString("10.0.0.1"));
        settings.updateEntry(Key2.of("Comm", "WifiProxyHost"), SettingValue.fromString("10.0.0.2"));
        selector = new ProxySelector2(provider, new ProxyResolver() {
            @Override
            public Optional<ProxySettings> getProxy() {
                return Optional.absent();
            }

            @Override
            public Optional<ProxySettings> getFallbackProxy() {
                return Optional.absent();
            }
        }, new ApnProxySettings(settings), new WifiProxySettings(settings));
    }

    @Test
    public void mobileNetworkTakesTheApnProxy() {
        activate(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(provider.isNetworkConnected());
        assertEquals("10.0.0.1", selector.getProxy().get().getAddress().getHostString());
    }

    @Test
    public void wifiNetworkTakesTheWifiProxy() {
        activate(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(AndroidNetworkInfoProvider.TYPE_WIFI, provider.getNetworkType());
        assertEquals("10.0.0.2", selector.getProxy().get().getAddress().getHostString());
    }

    @Test
    public void noConnectedNetworkIsUnknownAndNotCellular() {
        activate(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(provider.isNetworkConnected());
        assertEquals(AndroidNetworkInfoProvider.TYPE_UNKNOWN, provider.getNetworkType());
        assertEquals("10.0.0.2", selector.getProxy().get().getAddress().getHostString());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(provider.isNetworkAvailable());
        assertEquals("", provider.getConnectionType());
    }

    private void activate(final int type, final boolean connected) {
        final NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }
}
