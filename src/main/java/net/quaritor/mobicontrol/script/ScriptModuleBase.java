/*
 * Common base for the script-command modules. It adds the commands its subclasses share, such as
 * start, execute, ipaddr and __chmod, and a named File for the enterprise folder that other
 * classes can inject. Subclasses extend bindScriptCommands and call super first, so each level
 * adds to the map built by the levels above it.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.name.Names;

import java.io.File;

import net.quaritor.mobicontrol.apiservice.IdentifyPackageCertificateCommand;
import net.quaritor.mobicontrol.network.command.IpAddressCommand;
import net.quaritor.mobicontrol.script.command.ClearEnterpriseCommand;
import net.quaritor.mobicontrol.script.command.ExecuteCommand;
import net.quaritor.mobicontrol.script.command.ForegroundServiceCommand;
import net.quaritor.mobicontrol.script.command.LockdownOrientationCommand;
import net.quaritor.mobicontrol.script.command.PromptPasswordChangeCommand;
import net.quaritor.mobicontrol.script.command.RequestAppOpsPermissionCommand;
import net.quaritor.mobicontrol.script.command.SetStreamVolumeCommand;
import net.quaritor.mobicontrol.script.command.ShowApplicationsCommand;
import net.quaritor.mobicontrol.script.command.StartCommand;
import net.quaritor.mobicontrol.script.command.UploadDebugReportCommand;
import net.quaritor.mobicontrol.script.command.file.ChmodCommand;

public abstract class ScriptModuleBase extends ScriptCommandBinderModule {

    @Override
    protected void bindScriptCommands(MapBinder<String, ScriptCommand> extensibleScriptCommandBinder) {
        // Calling super keeps whatever ScriptCommandBinderModule registers before this level adds
        // its own entries.
        super.bindScriptCommands(extensibleScriptCommandBinder);

        File enterpriseFolder = new File("/enterprise/usr/");

        // Classes that need the enterprise folder inject it with @Named("enterpriseFolder"). The
        // binding is made inside bindScriptCommands, so it exists only when this method runs.
        bind(File.class).annotatedWith(Names.named("enterpriseFolder")).toInstance(enterpriseFolder);

        // Each key maps a script command name to the class that handles it. Most entries are
        // singletons, so any state such a command keeps is shared across script runs.
        extensibleScriptCommandBinder.addBinding("clearenterprise").to(ClearEnterpriseCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("showapplications").to(ShowApplicationsCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("start").to(StartCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("lockdownorientation").to(LockdownOrientationCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("execute").to(ExecuteCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("__chmod").to(ChmodCommand.class).in(Singleton.class);
        // foregroundservice and upload_debug_report have no Singleton scope, so Guice builds a new
        // command instance for each injection, unlike the other entries.
        extensibleScriptCommandBinder.addBinding("foregroundservice").to(ForegroundServiceCommand.class);
        extensibleScriptCommandBinder.addBinding("promptpasswordchange").to(PromptPasswordChangeCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("ipaddr").to(IpAddressCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("identify_package_certificate").to(IdentifyPackageCertificateCommand.class).in(Singleton.class);

        extensibleScriptCommandBinder.addBinding("upload_debug_report").to(UploadDebugReportCommand.class);
        extensibleScriptCommandBinder.addBinding("set_stream_volume").to(SetStreamVolumeCommand.class).in(Singleton.class);
        extensibleScriptCommandBinder.addBinding("request_appops_permission").to(RequestAppOpsPermissionCommand.class).in(Singleton.class);
    }
}
