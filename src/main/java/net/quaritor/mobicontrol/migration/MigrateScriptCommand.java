package net.quaritor.mobicontrol.migration;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command "__migrate &lt;package name&gt; &lt;package file&gt;": migrates the device to that application.
 */
public class MigrateScriptCommand implements ScriptCommand {

    private final MigrationHandler migrationHandler;
    private final Logger2 logger;

    @Inject
    public MigrateScriptCommand(final MigrationHandler migrationHandler, final Logger2 logger) {
        this.migrationHandler = migrationHandler;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length != 2) {
            logger.error("[MigrateScriptCommand][execute] expected a package name and a package file");
            return ScriptResult.FAILED_RESULT;
        }
        return migrationHandler.migrate(args[0], args[1]) ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
    }
}
