package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.ScriptResultType;

/**
 * "__list_managed_apps": the managed applications (the app catalog entries installed on the device),
 * logged and returned as the result message, one package per line.
 */
public class ManagedAppsListCommand implements ScriptCommand {
    public static final String NAME = "__list_managed_apps";

    private final AppCatalog appCatalog;
    private final Logger2 logger;

    @Inject
    public ManagedAppsListCommand(final AppCatalog appCatalog, final Logger2 logger) {
        this.appCatalog = appCatalog;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final List<String> managed = new ArrayList<>();
        for (final AppCatalogEntry entry : appCatalog.getStoredApps()) {
            if (entry.getInstallStatus().isAppInstalled()) {
                managed.add(entry.getAppId());
            }
        }
        logger.info("[ManagedAppsListCommand][execute] managed apps: %s", managed);
        return ScriptResult.create(String.join("\n", managed), ScriptResultType.OK);
    }
}
