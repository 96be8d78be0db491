/*
 * Extends the base lockdown block list for one vendor's devices by appending two extra entries
 * after the base class has filled the list.
 */
package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;

import java.util.List;

@PlatformPermissionsRequired
@ComponentSpecAnnotation(requirements = Vendor.ACER)
@ModuleName(value = "lockdown-block-list")
public class AcerLockdownBlockList extends BaseBlockList {

    @Override
    protected void addBlockedApplications( List<String> systemApps ) {
        // The base entries go in first and the same list is extended in place, so these additions
        // never replace them.
        super.addBlockedApplications( systemApps );
        systemApps.add( "com.acer.andorid.tablet.floatapp3.floatgadget" );
        // This entry uses the package/.Class component form rather than a bare package name.
        systemApps.add( "com.acer.android.acerring/.AcerRing" );
    }
}
