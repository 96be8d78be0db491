/*
 * Guice module that registers the macros: configure creates the EventPayload-keyed set binder,
 * lets addBindings fill it, binds a second EventFilter-keyed set of storage listeners, and binds
 * KeyHolder as a singleton. Subclasses widen the macro set by overriding addBindings and calling
 * super. KeyHolder receives the EventPayload set, while MacroPaths receives the EventFilter set
 * for path resolution.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

public abstract class MacroModuleBase extends AbstractModule {

    @Override
    protected void configure() {
        // The binder must exist before addBindings runs, since overrides add to this same
        // instance.
        final Multibinder<EventType> multibinder = newMacroBinder();

        addBindings(multibinder);
        bindListeners();
        // Singleton, so the name-keyed map KeyHolder builds from the set in its constructor is
        // built once and shared.
        bind(KeyHolder.class).in(Singleton.class);
    }

    /**
     * Separate so a subclass can supply the binder; the EventPayload annotation is what
     * KeyHolder's constructor asks for.
     */
    protected Multibinder<EventType> newMacroBinder() {
        return Multibinder.newSetBinder(binder(), EventType.class, EventPayload.class);
    }

    private void bindListeners() {
        // These three storage macros are bound a second time here, in the EventFilter set used by
        // MacroPaths, so path text can expand them without the rest of the macros.
        final Multibinder<EventListener> filterMultibinder = Multibinder.newSetBinder(binder(), EventListener.class, EventFilter.class);

        filterMultibinder.addBinding().to(RemovableSdCardMacro.class);
        filterMultibinder.addBinding().to(StoragePathMacro.class);
        filterMultibinder.addBinding().to(RemovableSdCardDirMacro.class);
    }

    /**
     * Override to add more bindings
     *
     * @param multibinder multi binder
     */
    protected void addBindings(Multibinder<EventType> multibinder) {
        // Each macro needs a distinct name: toKeyedMap puts the lowercased names into an
        // ImmutableMap builder, which fails on a duplicate key when built. Binding order does not
        // set expansion order, since expandAll iterates a HashSet.
        multibinder.addBinding().to(DeviceLocationMacro.class);
        multibinder.addBinding().to(DeviceGroupMacro.class);
        multibinder.addBinding().to(PersonalizedDeviceNameMacro.class);
        multibinder.addBinding().to(SiteNameMacro.class);
        multibinder.addBinding().to(SdCardMacro.class);
        multibinder.addBinding().to(StoragePathMacro.class);
        multibinder.addBinding().to(RemovableSdCardMacro.class);
        multibinder.addBinding().to(RemovableSdCardDirMacro.class);
        multibinder.addBinding().to(SerialNumberMacro.class);
        multibinder.addBinding().to(TmpMacro.class);
        multibinder.addBinding().to(UsernameMacro.class);
        multibinder.addBinding().to(UserAccountMacro.class);
        multibinder.addBinding().to(PhoneNumberMacro.class);
        multibinder.addBinding().to(PkgMacro.class);
        multibinder.addBinding().to(AppDataMacro.class);
        multibinder.addBinding().to(LogPathMacro.class);
        multibinder.addBinding().to(SharedDataMacro.class);
        multibinder.addBinding().to(McMacro.class);
        multibinder.addBinding().to(AgentStateMacro.class);
        multibinder.addBinding().to(BatteryMacro.class);
        multibinder.addBinding().to(PowerStateMacro.class);


        multibinder.addBinding().to(DeviceNameMacro.class);
        multibinder.addBinding().to(AgentFilesDirMacro.class);
        multibinder.addBinding().to(AgentFilesDirDeltaMacro.class);
        multibinder.addBinding().to(AgentPackagesDirMacro.class);
        multibinder.addBinding().to(AgentPackagesDirDeltaMacro.class);

        multibinder.addBinding().to(ManufacturerMacro.class);
        multibinder.addBinding().to(ModelMacro.class);
        multibinder.addBinding().to(PlatformMacro.class);
        multibinder.addBinding().to(HardwareIdMacro.class);
        multibinder.addBinding().to(DeviceIdMacro.class);
        multibinder.addBinding().to(OsVersionMacro.class);
        multibinder.addBinding().to(AgentVersionCodeMacro.class);
        multibinder.addBinding().to(AgentVersionNameMacro.class);
    }
}
