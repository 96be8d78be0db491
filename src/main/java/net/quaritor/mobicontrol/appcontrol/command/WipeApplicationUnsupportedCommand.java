/*
 * Keeps WipeApplicationCommand's argument handling and -notify reporting but overrides process to
 * attempt no wipe. Every named package therefore lands in the failure list, while execute still
 * returns OK.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.PackageNameBinding;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.WipeApplicationStatusReporter;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WipeApplicationUnsupportedCommand extends WipeApplicationCommand {

  private static final Logger LOGGER = LoggerFactory.getLogger(WipeApplicationUnsupportedCommand.class);

  @Inject
  WipeApplicationUnsupportedCommand(ApplicationManager applicationManager, ExecutionPipeline pipeline,
                                    WipeApplicationStatusReporter statusReporter,
                                    @PackageNameBinding String agentPackageName) {
    super(applicationManager, pipeline, statusReporter, agentPackageName);
  }

  /**
   * Returns false for every package without calling ApplicationManager, including the agent's own
   * package.
   */
  @Override
  boolean process(String pkgName) {
    LOGGER.debug("Failed to wipe '{}' data; wiping app data is not supported on this device!", pkgName);
    return false;
  }
}
