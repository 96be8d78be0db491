package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.ApplyAction;

/**
 * "apply DeviceFeature": brings every feature to the values stored in the "DeviceFeature"
 * section, with the payload report, through {@link FeatureControlPolicyHandler#applyWithReporting()}.
 */
public class DeviceFeatureApplyCommand implements ApplyAction {

    public static final String NAME = DeviceFeature.SECTION;

    private final FeatureControlPolicyHandler policyHandler;

    @Inject
    public DeviceFeatureApplyCommand(final FeatureControlPolicyHandler policyHandler) {
        this.policyHandler = policyHandler;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        policyHandler.applyWithReporting();
        return ScriptResult.OK_RESULT;
    }
}
