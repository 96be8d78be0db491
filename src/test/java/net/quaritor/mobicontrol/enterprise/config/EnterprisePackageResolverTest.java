package net.quaritor.mobicontrol.enterprise.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import net.quaritor.mobicontrol.enterprise.exception.EnterpriseServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterprisePackageResolverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void install(final String packageName, final String version) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void vendorVariantIsFoundAndBasePackageWins() throws Exception {
        assertEquals("net.quaritor.mobicontrol.enterprise", EnterprisePackageResolver.getPackageName(context));
        try {
            new EnterprisePackageResolver(context).getVersion();
            fail("nothing installed");
        } catch (final EnterpriseServiceException expected) {
        }

        install("net.quaritor.mobicontrol.enterprisex", "0");
        install("net.quaritor.mobicontrol.enterprise.sony", "2.0");
        install("net.quaritor.mobicontrol.enterprise.lg", "1.5");
        assertEquals("net.quaritor.mobicontrol.enterprise.lg", EnterprisePackageResolver.getPackageName(context));
        assertEquals("1.5", new EnterprisePackageResolver(context).getVersion());

        install("net.quaritor.mobicontrol.enterprise", "3.0");
        assertEquals("net.quaritor.mobicontrol.enterprise", EnterprisePackageResolver.getPackageName(context));
    }
}
