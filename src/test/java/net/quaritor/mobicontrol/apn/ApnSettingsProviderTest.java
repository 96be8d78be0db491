package net.quaritor.mobicontrol.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.common.base.Optional;

import java.net.InetSocketAddress;

import net.quaritor.comm.communication.proxy.ApnProxyResolver;
import net.quaritor.comm.communication.proxy.ProxySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Below API 23 the agent's proxy is the one of the preferred APN in the carrier table.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnSettingsProviderTest {

    private static String proxy;
    private static String port;
    private static boolean refused;

    public static class CarrierTable extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (refused) {
                throw new SecurityException("no carrier privileges");
            }
            final MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ApnSettingsProvider.PREFERRED_APN_URI)) {
                cursor.addRow(new Object[]{proxy, port});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Optional<ProxySettings> resolve() {
        return new ApnProxyResolver(new ApnSettingsProvider(RuntimeEnvironment.getApplication())).getProxy();
    }

    @Test
    public void preferredApnProxyBecomesTheHttpProxy() {
        Robolectric.setupContentProvider(CarrierTable.class, "telephony");
        proxy = "10.0.0.8";
        port = "8080";
        refused = false;

        final ProxySettings settings = resolve().get();

        assertEquals(new InetSocketAddress("10.0.0.8", 8080), settings.getAddress());
    }

    @Test
    public void noProxyWhenThePortIsEmptyTheTableIsRefusedOrAbsent() {
        assertFalse("no carrier table", resolve().isPresent());

        Robolectric.setupContentProvider(CarrierTable.class, "telephony");
        proxy = "10.0.0.8";
        port = "";
        refused = false;
        assertFalse(resolve().isPresent());

        refused = true;
        assertFalse(resolve().isPresent());
    }
}
