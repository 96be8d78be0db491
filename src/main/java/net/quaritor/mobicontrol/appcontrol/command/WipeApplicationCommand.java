/*
 * Wipes application data for the packages named in its arguments. execute strips an optional
 * leading -notify flag, calls process once per remaining package and sorts each name into a
 * success or failure list. When the flag was given, both lists are handed to
 * WipeApplicationStatusReporter in a background task submitted to the ExecutionPipeline. process
 * normalizes the name, refuses the agent's own package and otherwise asks ApplicationManager to
 * wipe it.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.agent.PackageNameBinding;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.appcontrol.WipeApplicationStatusReporter;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Script command for wiping application data.
 */
public class WipeApplicationCommand implements ScriptCommand {

  public static final String NAME = "wipeapplication";

  private static final String NOTIFY_FLAG = "-notify";

  private static final Logger LOGGER = LoggerFactory.getLogger(WipeApplicationCommand.class);

  private final ApplicationManager applicationManager;
  private final ExecutionPipeline pipeline;
  private final WipeApplicationStatusReporter statusReporter;
  private final String agentPackageName;

  @Inject
  WipeApplicationCommand(ApplicationManager applicationManager, ExecutionPipeline pipeline,
      WipeApplicationStatusReporter statusReporter, @PackageNameBinding String agentPackageName) {
    this.applicationManager = applicationManager;
    this.pipeline = pipeline;
    this.statusReporter = statusReporter;
    this.agentPackageName = agentPackageName;
  }

  @Override
  public ScriptResult execute(String[] args) {
    // A copy is needed because the list from Arrays.asList is fixed-size, and remove(0) below
    // would throw on it.
    final List<String> packageNames = new ArrayList<>(Arrays.asList(args));
    // The flag is recognized case-insensitively and only as the first argument. {"-NOTIFY",
    // "com.a"} notifies for com.a, while {"com.a", "-notify"} treats "-notify" as a package.
    boolean shouldNotify = !packageNames.isEmpty() && NOTIFY_FLAG.equalsIgnoreCase(packageNames.get(0));
    if (shouldNotify) {
      packageNames.remove(0);
    }
    if (packageNames.isEmpty()) {
      LOGGER.error("Invalid number of parameters for {}", NAME);
      return ScriptResult.FAILED_RESULT;
    }
    final List<String> successes = new ArrayList<>();
    final List<String> failures = new ArrayList<>();

    for (String packageName : packageNames) {
      boolean status = process(packageName);
      if (status) {
        successes.add(packageName);
      } else {
        failures.add(packageName);
      }
    }
    if (shouldNotify) {
      // The report runs on the pipeline rather than the caller's thread, and both lists are
      // complete before the task is submitted.
      pipeline.submit(new BackgroundTask<Void, Throwable>() {
        @Override
        public void executeInternal() {
          statusReporter.reportWipeApplicationStatus(successes, failures);
        }
      });
    }

    // OK is returned once the list is non-empty, even when every wipe failed. Per-package outcomes
    // appear only in the logs and the optional report.
    return ScriptResult.OK_RESULT;
  }

  /**
   * Package-private so subclasses can replace the per-package wipe while reusing execute.
   */
  boolean process(String pkgName) {
    boolean status = false;
    final String packageName = StringUtils2.normalize(pkgName);

    try {
      if (agentPackageName != null && agentPackageName.equals(packageName)) {
        LOGGER.info("wiping the agent can cause unrecoverable errors and is not permitted.");
      } else if (applicationManager.wipeApplicationData(packageName)) {
        LOGGER.info("Wiped '{}' data", packageName);
        status = true;
      } else {
        LOGGER.info("Failed to wipe '{}' data", packageName);
      }
    } catch (ManagerGenericException ex) {
      LOGGER.error("Failed to wipe '{}' data!", packageName, ex);
    }

    return status;
  }
}
