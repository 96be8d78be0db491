/*
 * Cope bindings for AFW managed devices and COPE managed devices, for Android minor 26 on Google
 * devices. It replaces the base profile manager with one backed by DevicePolicyManager and wires
 * the managed-profile binder, state receiver and initializer. It also binds five persistent
 * ObjectQueue types to their providers and binds CopeService to the profile-owner client. Finally
 * it registers the "insideagent" script command and the profile-disabled snapshot item, and ends
 * with an overridable hook for the existing-application manager.
 */
package net.quaritor.mobicontrol.cope;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import net.quaritor.mobicontrol.afw.cope.BackupServiceEnabler;
import net.quaritor.mobicontrol.afw.cope.CopeEventMessageParcelable;
import net.quaritor.mobicontrol.afw.cope.CopeEventMessageQueueProvider;
import net.quaritor.mobicontrol.afw.cope.CopeMessageParcelable;
import net.quaritor.mobicontrol.afw.cope.CopeMessageQueueProvider;
import net.quaritor.mobicontrol.afw.cope.CopeMessageReceiver;
import net.quaritor.mobicontrol.afw.cope.CopeInitializer;
import net.quaritor.mobicontrol.afw.cope.CopeProfileOwnerClient;
import net.quaritor.mobicontrol.afw.cope.CopeStateReceiver;
import net.quaritor.mobicontrol.afw.cope.InsideAgentScriptCommand;
import net.quaritor.mobicontrol.afw.cope.ManagedProfileBinder;
import net.quaritor.mobicontrol.afw.cope.MessageEntryItemParcelable;
import net.quaritor.mobicontrol.afw.cope.MessageEntryQueueProvider;
import net.quaritor.mobicontrol.afw.cope.ReportDataHandler;
import net.quaritor.mobicontrol.afw.cope.ScriptCommandQueueProvider;
import net.quaritor.mobicontrol.afw.cope.ServiceConnectListener;
import net.quaritor.mobicontrol.afw.cope.state.CopeAgentStateParcelable;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateQueueProvider;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateReporter;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateSender;
import net.quaritor.mobicontrol.appcontrol.Cope80ExistingApplicationManager;
import net.quaritor.mobicontrol.appcontrol.CopeExistingApplicationManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import com.squareup.tape2.ObjectQueue;

/**
 * Cope bindings for AFW managed and COPE managed devices.
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_DEVICE })
@ModuleName(value = "cope")
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
public class CopeManagedDeviceModule extends BaseCopeModule  {

    @Override
    protected void configure() {
        super.configure();
        // Bound as a singleton first, so that the ServiceConnectListener link below resolves to
        // this same instance.
        bind(ManagedProfileBinder.class).in(Singleton.class);
        bind(ServiceConnectListener.class).to(ManagedProfileBinder.class);
        bind(CopeStateReceiver.class).in(Singleton.class);
        bind(CopeInitializer.class).in(Singleton.class);

        // Each ObjectQueue parameterization is a separate binding key. The type argument must
        // match what its provider supplies.
        bind(new TypeLiteral<ObjectQueue<String[]>>() {
        }).toProvider(ScriptCommandQueueProvider.class);
        // The same list of state parcelables is shared with whatever injects ObjectQueue of that
        // type.
        bind(new TypeLiteral<ObjectQueue<CopeAgentStateParcelable>>() {
        }).toProvider(CopeStateQueueProvider.class);
        bind(new TypeLiteral<ObjectQueue<MessageEntryItemParcelable>>() {
        }).toProvider(MessageEntryQueueProvider.class);

        bind(new TypeLiteral<ObjectQueue<CopeEventMessageParcelable>>() {
        }).toProvider(CopeEventMessageQueueProvider.class);
        bind(new TypeLiteral<ObjectQueue<CopeMessageParcelable>>() {
        }).toProvider(CopeMessageQueueProvider.class);

        // One shared client backs CopeService, and CopeProfileDisabledStatus reads isEnabled()
        // from it.
        bind(CopeService.class).to(CopeProfileOwnerClient.class).in(Singleton.class);
        // Contributes the command under the "insideagent" key. The COPE managed-profile module
        // registers a different class under the same key for a different device feature.
        getScriptCommandBinder()
                .addBinding("insideagent").to(InsideAgentScriptCommand.class)
                .in(Singleton.class);

        // Adds the AfwProfileDisabled value to device snapshots through CopeProfileDisabledStatus.
        getSnapshotItemBinder().addBinding().to(CopeProfileDisabledStatus.class);
        // Here reports go to the message receiver, whereas the AFW profile module binds this key
        // to a logging processor.
        bind(ReportDataHandler.class).to(CopeMessageReceiver.class);
        bind(CopeStateSender.class).to(CopeStateReporter.class);
        bind(BackupServiceEnabler.class).in(Singleton.class);

        // Called last so a subclass can swap only this binding; CopeManagedDeviceModule28 does so.
        bindExistingApplicationManager();
    }

    // The default for minor 26 binds the 8.0 application manager as a singleton.
    void bindExistingApplicationManager() {
        bind(CopeExistingApplicationManager.class).to(Cope80ExistingApplicationManager.class).in(Singleton.class);
    }

    @Override
    void bindProfileManager() {
        bind(CopeProfileManager.class).to(DevicePolicyCopeProfileManager.class);
    }
}
