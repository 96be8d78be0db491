/*
 * Wires the Samsung ELM license feature. The storage provider, manager, state processor, meta
 * storage and both per-type storages are single shared instances. The SAFE and KNOX storages are
 * told apart by binding annotations. The module also registers snapshot items for both types,
 * three script commands, one pending-action fragment for both activation and invalid-license
 * actions, and the status-code message retriever.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.license.fragment.ElmLicensePendingActionFragment;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ComponentModulesAnnotation(features = DeviceModel.SAMSUNG_ELM)
@ModuleName("license")
public class SamsungLicenseModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        bind(SamsungLicenseStorageProvider.class).in(Singleton.class);
        bind(SamsungLicenseManager.class).in(Singleton.class);
        bindSamsungLicenseStateProcessor();
        bind(MdmLicenseState.class).to(ElmLicenseState.class).in(Singleton.class);
        bind(SamsungElmMetaStorage.class).in(Singleton.class);

        // SamsungLicenseStorage is bound twice, so an injection point must carry SafeElm or
        // KnoxElm to choose which of these two storages it receives.
        bind(SamsungLicenseStorage.class).annotatedWith(SafeElm.class).to(SamsungSafeElmLicenseStorage.class).in(Singleton.class);
        bind(SamsungLicenseStorage.class).annotatedWith(KnoxElm.class).to(SamsungKnoxElmLicenseStorage.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding().to(SamsungSafeElmLicenseSnapshotItem.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding().to(SamsungKnoxElmLicenseSnapshotItem.class).in(Singleton.class);

        getScriptCommandBinder().addBinding("__license").to(SamsungSafeElmLicenseCommand.class);
        // This literal equals SamsungKnoxElmLicenseCommand.NAME, while the reset command below is
        // keyed by its constant.
        getScriptCommandBinder().addBinding("__knoxelm_license").to(SamsungKnoxElmLicenseCommand.class);
        getScriptCommandBinder().addBinding(ResetElmLicenseCommand.NAME).to(ResetElmLicenseCommand.class);

        getPendingActionWorkerBinder().addBinding(PendingActionType.ELM_ACTIVATE_LICENSE).to(ElmLicensePendingActionFragment.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.ELM_INVALID_LICENSE).to(ElmLicensePendingActionFragment.class);

        bind(LicenseStateMessageRetriever.class).to(SamsungLicenseStateMessageRetriever.class);
    }

    /**
     * This protected hook lets a subclass module bind a different state processor while keeping
     * the rest of this wiring.
     */
    protected void bindSamsungLicenseStateProcessor() {
        bind(SamsungLicenseStateProcessor.class).to(SamsungElmLicenseStateProcessor.class).in(Singleton.class);
    }
}
