/*
 * Reporting module for the AFW_COPE_MANAGED_PROFILE model. It inherits every AFW apply command and
 * status code unchanged and only swaps the report listener for CopeDeviceReporter.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(features = {DeviceModel.AFW_COPE_MANAGED_PROFILE})
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = {Vendor.GOOGLE})
@ModuleName("ds-reporting")
public class CopeProfileReportingBindings extends AfwReportingBindings {

    /**
     * Binds the report listener to the COPE reporter, which hands reports to the DO agent on COPE devices.
     */
    @Override
    protected void bindReportListener() {
        bind(ReportListener.class).to(CopeDeviceReporter.class);
        // Scoping the concrete class as a singleton gives ReportListener lookups and direct
        // CopeDeviceReporter injections the same instance.
        bind(CopeDeviceReporter.class).in(Singleton.class);
    }
}
