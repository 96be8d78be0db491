/*
 * Manages the logging configuration as a feature. Apply and wipe each wrap their work in a
 * BackgroundTask handed to the execution pipeline, while saveLog writes the log through the
 * configurator on the calling thread. Applying resets the configurator before loading a fresh
 * LogConfig from the source; wiping only resets. Rollback reuses wipe, so undoing an apply leaves
 * no logging configuration in place rather than restoring an earlier one.
 */
package net.quaritor.mobicontrol.log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurereport.BaseFeatureProcessor;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

import java.io.FileNotFoundException;

/**
 * {@link BaseFeatureProcessor} that applies and wipes the logging configuration in the background
 * and saves the MDM log.
 */
public class MdmLogProcessor extends BaseFeatureProcessor {

    private final LogConfigSource configSource;
    private final ExecutionPipeline taskExecutor;
    private final Logger2 logger;
    private final LogConfigurator configurator;

    @Inject
    public MdmLogProcessor(final LogConfigSource configSource, final LogConfigurator configurator, final ExecutionPipeline taskExecutor, final Logger2 logger) {
        this.configSource = configSource;
        this.taskExecutor = taskExecutor;
        this.logger = logger;
        this.configurator = configurator;
    }

    @Override
    public void wipe() {
        taskExecutor.execute(new BackgroundTask<Object, AgentException>() {

            @Override
            protected void executeInternal() {
                doWipe();
            }
        });
    }

    @Override
    public void apply() {
        taskExecutor.execute(new BackgroundTask<Object, AgentException>() {

            @Override
            protected void executeInternal() {
                doApply();
            }
        });
    }

    @Override
    public void rollback() {
        wipe();
    }

    /**
     * Save failures are logged and swallowed, so callers get no signal. A FileNotFoundException,
     * such as for an unwritable target, is only a debug entry. A SecurityException, such as for a
     * private path, is logged as an error with the path.
     */
    public void saveLog(final String filePath) {
        try {
            this.configurator.save(filePath);
        } catch (FileNotFoundException e) {
            this.logger.debug("[MdmLogProcessor][saveLog] Failed to save mdm log", e);
        } catch (SecurityException e) {
            this.logger.error(e, "[MdmLogProcessor][saveLog] Save MDM log file in private file path (%s) is not allowed.",filePath);
        }
    }

    private void doApply() {
        this.logger.debug("[MdmLogProcessor][doApply] Removing old logging configuration");

        // Reset runs first so settings from the previous configuration do not survive under the
        // newly loaded one.
        configurator.reset();

        final LogConfig config = configSource.load();
        this.logger.debug("[MdmLogProcessor][doApply] Applying new logging configuration: %s", config);
        configurator.apply(config);
    }

    private void doWipe() {
        // Wipe and rollback both end here, clearing the configuration without loading a
        // replacement.
        configurator.reset();
    }
}
