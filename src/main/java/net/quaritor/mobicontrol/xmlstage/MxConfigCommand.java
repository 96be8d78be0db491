package net.quaritor.mobicontrol.xmlstage;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.device.DeviceException;
import net.quaritor.mobicontrol.processor.ProcessingException;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Script command "mxconfig &lt;xml&gt;": applies an MX provisioning document (the arguments joined back with spaces).
 */
public class MxConfigCommand implements ScriptCommand {

    private static final Logger LOG = LoggerFactory.getLogger(MxConfigCommand.class);

    private final XmlStageProcessor processor;

    @Inject
    public MxConfigCommand(final XmlStageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length == 0) {
            LOG.warn("mxconfig needs an XML document");
            return ScriptResult.FAILED_RESULT;
        }
        try {
            final String result = processor.process(String.join(" ", args));
            if (XmlStageManager.isSuccessful(result)) {
                return ScriptResult.OK_RESULT;
            }
            LOG.warn("MX document was not applied: {}", result);
        } catch (DeviceException | ProcessingException e) {
            LOG.error("MX document could not be processed", e);
        }
        return ScriptResult.FAILED_RESULT;
    }
}
