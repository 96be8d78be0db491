package net.quaritor.mobicontrol.agent;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.res.R;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.signature.SignatureDetector;

public class AgentVersionProvider2 extends AgentVersionProvider {

    private final SignatureDetector signatureVerifier;
    private final AgentConfiguration agentConfiguration;
    private final Context context;

    @Inject
    public AgentVersionProvider2(SignatureDetector signatureVerifier, AgentConfiguration agentConfiguration, Context context) {
        this.signatureVerifier = signatureVerifier;
        this.agentConfiguration = agentConfiguration;
        this.context = context;
    }

    @Override
    protected Optional<String> getVersionSuffix() {
        // An absent base suffix counts as "". The result then starts with " (".
        String suffix = super.getVersionSuffix().or("");
        if (agentConfiguration.getDeviceConfiguration().hasAnyModel(new DeviceModel[]{DeviceModel.SAMSUNG_ELM})) {
            return appendExtraData(suffix, R.string.elm_agent_version_extra_data);
        }
        boolean signed = signatureVerifier.isSigned();
        if (signed) {
            return appendExtraData(suffix, R.string.signed_agent_version_extra_data);

        }
        return Optional.of(suffix);
    }

    /**
     * Appends the given string resource in parentheses, after a space.
     */
    private Optional<String> appendExtraData(String suffix, int elm_agent_version_extra_data) {
        return Optional.of(String.format("%s (%s)", suffix, context.getString(elm_agent_version_extra_data)));
    }

}
