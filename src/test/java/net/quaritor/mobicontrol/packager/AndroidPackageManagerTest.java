package net.quaritor.mobicontrol.packager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The work profile's stored packages, as the device owner agent reads them from the profile's binder.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidPackageManagerTest {

    @Test
    public void storedPackagesCrossTheProfileBoundaryInAParcel() {
        final PackageDescriptor installed = new PackageDescriptor(7L, "Tools", "/pkg/tools.pcg", null);
        installed.setVersion("1.2");
        installed.setStatus(PackageStatus.INCOMPATIBILITY);
        installed.setAction(PackageAction.PENDING_UNINSTALL);
        final PackageDescriptor unknown = new PackageDescriptor(null, "Fonts", "/pkg/fonts.pcg", null);
        final PackageStorage storage = (PackageStorage) Proxy.newProxyInstance(PackageStorage.class.getClassLoader(),
                new Class<?>[] {PackageStorage.class}, (proxy, method, args) -> Arrays.asList(installed, unknown));

        final Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(new AndroidPackageManager(storage).getPackages());
        parcel.setDataPosition(0);
        final List<AndroidPackageDescriptor> received = parcel.createTypedArrayList(AndroidPackageDescriptor.CREATOR);
        parcel.recycle();

        assertEquals(2, received.size());
        final PackageInfo2 first = received.get(0);
        assertEquals(Long.valueOf(7L), first.getId());
        assertEquals("Tools", first.getName());
        assertEquals("1.2", first.getVersion());
        assertEquals(PackageStatus.INCOMPATIBILITY, first.getStatus());
        assertEquals(PackageAction.PENDING_UNINSTALL, first.getAction());
        final PackageInfo2 second = received.get(1);
        assertNull(second.getId());
        assertNull(second.getVersion());
        assertNull(second.getStatus());
        assertEquals("Fonts", second.getName());
        assertEquals(PackageAction.INSTALL, second.getAction());
    }
}
