/*
 * Guice module holding the bindings shared by device modules; subclasses such as CasioDeviceModule
 * call super.configure() and then add their own. It binds the SDK level and device-type integers
 * under their annotations, makes the wake-up processor and security manager singletons, and
 * registers script commands under the name a script invokes them by. It also adds a pending-action
 * worker and a snapshot item to their binders, so these contributions sit alongside those of other
 * modules.
 */
package net.quaritor.mobicontrol.device;

import android.os.Build;

import com.google.inject.Singleton;

import net.quaritor.comm.communication.CommunicationHandlerImpl;
import net.quaritor.comm.communication.JobProcessor;
import net.quaritor.mobicontrol.device.security.CredentialStorageUnlockWorker;
import net.quaritor.mobicontrol.device.security.DeviceSecurityManager;
import net.quaritor.mobicontrol.device.wakeup.WakeUpProcessor;
import net.quaritor.mobicontrol.device.wakeup.WakeUpScheduleCommand;
import net.quaritor.mobicontrol.featurecontrol.command.MobileDataCommand;
import net.quaritor.mobicontrol.featurecontrol.command.RadioEnableCommand;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.script.command.AgentModeCommand;
import net.quaritor.mobicontrol.script.command.SendDsMessageCommand;
import net.quaritor.mobicontrol.script.command.SendInfoCommand;
import net.quaritor.mobicontrol.script.command.SendIntentCommand;
import net.quaritor.mobicontrol.script.command.SetWallpaperCommand;
import net.quaritor.mobicontrol.script.command.TurnOffCommand;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.usb.UsbUnplugAlertCommand;

public abstract class BaseDeviceModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        // Exposes the running platform's API level to anything that injects an @SdkVersion
        // Integer, so code can branch on it without reading Build directly.
        bind(Integer.class).annotatedWith(SdkVersion.class).toInstance(Build.VERSION.SDK_INT);
        // The family code DseEnrollmentManager enrolls with: 0x55 is family 4, its default family.
        bind(Integer.class).annotatedWith(DeviceType.class).toInstance(0x55);
        bind(WakeUpProcessor.class).in(Singleton.class);
        bind(DeviceSecurityManager.class).in(Singleton.class);
        // No scope is given, so Guice creates a new CommunicationHandlerImpl for each JobProcessor
        // injection unless that class declares a scope itself.
        bind(JobProcessor.class).to(CommunicationHandlerImpl.class);

        // Each key is the name a script uses to call the command; every command here is a
        // singleton, so one instance serves all script runs and any state it keeps is shared
        // between them.
        getScriptCommandBinder().addBinding("lock").to(LockCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("sendintent").to(SendIntentCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("setradioenable").to(RadioEnableCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(MobileDataCommand.COMMAND_NAME).to(MobileDataCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("__wake_schedule").to(WakeUpScheduleCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("sendinfo").to(SendInfoCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("senddsmessage").to(SendDsMessageCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("__usbunplugalert").to(UsbUnplugAlertCommand.class).in(Singleton.class);
        // Scripts request a device wipe by the name reset.
        getScriptCommandBinder().addBinding("reset").to(WipeDeviceCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("turnoff").to(TurnOffCommand.class).in(Singleton.class);

        // CREDENTIAL_STORAGE_UNLOCK pending actions go to CredentialStorageUnlockWorker; unlike
        // the commands, this binding has no scope.
        getPendingActionWorkerBinder().addBinding(PendingActionType.CREDENTIAL_STORAGE_UNLOCK).to(CredentialStorageUnlockWorker.class);

        // addBinding() with no key adds to a set rather than a map, so SnapshotItem joins the
        // items other modules contribute.
        getSnapshotItemBinder().addBinding().to(SnapshotItem.class).in(Singleton.class);

        getScriptCommandBinder().addBinding("set_wallpaper").to(SetWallpaperCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("agent_mode").to(AgentModeCommand.class).in(Singleton.class);
    }

}
