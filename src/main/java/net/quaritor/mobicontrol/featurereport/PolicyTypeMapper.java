package net.quaritor.mobicontrol.featurereport;

import com.google.inject.Inject;

import java.util.Map;

/**
 * Maps a payload type to the apply command and the status code the server knows it by, as bound
 * by the reporting modules.
 */
public class PolicyTypeMapper {
    private final Map<PayloadType, String> applyCommands;
    private final Map<PayloadType, Integer> statusCodes;

    @Inject
    public PolicyTypeMapper(final Map<PayloadType, String> applyCommands, final Map<PayloadType, Integer> statusCodes) {
        this.applyCommands = applyCommands;
        this.statusCodes = statusCodes;
    }

    /**
     * Empty for a type without an apply command.
     */
    public String getPayloadCommand(final PayloadType type) {
        final String command = applyCommands.get(type);
        return command == null ? "" : command;
    }

    /**
     * UNDEFINED_PAYLOAD_TYPE_ID for a type without a status code.
     */
    public int getPayloadTypeId(final PayloadType type) {
        final Integer code = statusCodes.get(type);
        return code == null ? FeatureReport.UNDEFINED_PAYLOAD_TYPE_ID : code;
    }
}
