package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "clearenterprise": deletes everything inside the enterprise folder (/enterprise/usr/), keeping
 * the folder itself. Fails when something could not be deleted.
 */
public class ClearEnterpriseCommand implements ScriptCommand {

    private final File enterpriseFolder;
    private final Logger2 logger;

    @Inject
    public ClearEnterpriseCommand(@Named("enterpriseFolder") final File enterpriseFolder, final Logger2 logger) {
        this.enterpriseFolder = enterpriseFolder;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final File[] children = enterpriseFolder.listFiles();
        boolean cleared = true;
        if (children != null) {
            for (final File child : children) {
                cleared &= delete(child);
            }
        }
        if (!cleared) {
            logger.error("[ClearEnterpriseCommand] could not clear %s", enterpriseFolder);
            return ScriptResult.FAILED_RESULT;
        }
        return ScriptResult.OK_RESULT;
    }

    private static boolean delete(final File file) {
        boolean deleted = true;
        final File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (final File child : children) {
                deleted &= delete(child);
            }
        }
        return file.delete() && deleted;
    }
}
