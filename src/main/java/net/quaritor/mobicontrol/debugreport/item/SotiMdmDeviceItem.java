package net.quaritor.mobicontrol.debugreport.item;

import android.content.Context;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;

/**
 * The device item of a device managed through the agent's own MDM plugin: the management state of
 * {@link GenericDeviceItem} and the MDM models the agent detected.
 */
public class SotiMdmDeviceItem extends GenericDeviceItem {
    private final AgentConfiguration agentConfiguration;

    @Inject
    public SotiMdmDeviceItem(final AgentEnvironment environment, final Context context, final AgentConfiguration agentConfiguration) {
        super(environment, context);
        this.agentConfiguration = agentConfiguration;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = super.collectLines();
        for (final DeviceModel model : agentConfiguration.getMdmConfiguration().getMdms()) {
            lines.add("MDM: " + model);
        }
        return lines;
    }
}
