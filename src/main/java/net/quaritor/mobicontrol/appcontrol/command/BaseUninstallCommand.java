/*
 * Script command "uninstall" whose shared flow is fixed here, while subclasses supply the actual
 * uninstall. The first argument that is non-empty and does not start with '/' is taken as the
 * package name. The remaining such arguments are read as option words, and the "container" option
 * becomes the container, or "" when empty. System apps are refused unless the force option is set.
 * The result is OK only when the subclass reports success; every other path, including a
 * ManagerGenericException from the app-info lookup, returns FAILED.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Iterator;

import net.quaritor.mobicontrol.appcontrol.ApplicationInfo;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationUninstallationOptions;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.CommandArguments;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseUninstallCommand implements ScriptCommand {
    public static final String NAME = "uninstall";
    private static final String DELETE_KEEP_DATA_OPTION = "delete_keep_data";
    private static final String FORCE_OPTION = "force";

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseUninstallCommand.class);
    /**
     * getClass makes this the concrete subclass's simple name.
     */
    public final String className = getClass().getSimpleName();
    private final ApplicationManager applicationManager;

    @Inject
    BaseUninstallCommand(final ApplicationManager applicationManager) {
        this.applicationManager = applicationManager;
    }

    @Override
    public ScriptResult execute(final String[] params) {
        if (params.length == 0) {
            LOGGER.error("Not enough parameters for {}: []", NAME);
            return ScriptResult.FAILED_RESULT;
        }

        final CommandArguments commandArguments = new CommandArguments(params);
        // Collections2.filter gives a filtered view in which null, empty and '/'-prefixed
        // arguments, which are taken to be file paths, are dropped.
        final Collection<String> apkNames = Collections2.filter(commandArguments.getArguments(), packageNameFilter());//filtering out the file paths
        if (apkNames.isEmpty()) {
            LOGGER.warn("error - no package names in parameters");
            return ScriptResult.FAILED_RESULT;
        }

        final Iterator<String> iterator = apkNames.iterator();
        final String packageName = iterator.next();
        if (StringUtils2.isEmpty(packageName)) {
            LOGGER.warn("error - empty package name");
            return ScriptResult.FAILED_RESULT;
        }
        // The same iterator continues past the package name, so only later arguments are read as
        // options; for example, ["com.x", "force", "/sdcard/a.apk"] gives package com.x with the
        // force option.
        final int uninstallOptions = getUninstallOptions(iterator);
        String container = commandArguments.getOptions().get("container");
        if (StringUtils2.isEmpty(container)) {
            container = "";
        }

        LOGGER.debug("uninstalling '{}'", packageName);
        try {
            // The system check runs first, and the subclass is called only for non-system apps or
            // when force is set.
            if (isSystemApp(packageName) && !ApplicationUninstallationOptions.hasForceUninstallOption(uninstallOptions)) {
                // Refusal falls through to the FAILED result below.
                LOGGER.warn("cannot uninstall {} because it is a system app", packageName);
            } else if (uninstallApplication(packageName, container, uninstallOptions)) {
                return ScriptResult.OK_RESULT;
            }
        } catch (final ManagerGenericException e) {
            LOGGER.error("failed to uninstall due to ManagerGenericException {}", packageName, e);
        }
        return ScriptResult.FAILED_RESULT;
    }

    private static int getUninstallOptions(final Iterator<String> iterator) {
        // 0 means no options; words other than the two known ones are skipped without error.
        int uninstallOptions = 0;

        while (iterator.hasNext()) {
            final String option = iterator.next();
            LOGGER.debug("Option specified : {}", option);

            if (DELETE_KEEP_DATA_OPTION.equalsIgnoreCase(option)) {
                LOGGER.debug("'{}' option is specified. Adding it to uninstall options", DELETE_KEEP_DATA_OPTION);
                uninstallOptions = ApplicationUninstallationOptions.addDeleteKeepData(uninstallOptions);
            } else if (FORCE_OPTION.equalsIgnoreCase(option)) {
                LOGGER.debug("'{}' option is specified. Adding it to uninstall options", FORCE_OPTION);
                uninstallOptions = ApplicationUninstallationOptions.addForceUninstallOption(uninstallOptions);
            }
        }

        return uninstallOptions;
    }

    private boolean isSystemApp(final String applicationId) throws ManagerGenericException {
        final ApplicationInfo appInfo = applicationManager.getApplicationInfo(applicationId);
        // Missing app info counts as not a system app, so an unknown package still reaches the
        // subclass.
        return appInfo != null && appInfo.isSystemApp();
    }

    protected abstract boolean uninstallApplication(final String name, String container, int uninstallOptions);

    private static Predicate<String> packageNameFilter() {
        // For example, "/data/app.apk" is dropped and "com.example" is kept.
        return name -> (name != null) && (name.length() > 0) && (name.charAt(0) != '/');
    }
}
