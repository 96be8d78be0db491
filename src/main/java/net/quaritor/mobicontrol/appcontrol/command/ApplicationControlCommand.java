/*
 * Script command "appcontrol" whose first argument must be -b, -w or -s, in any case. On missing,
 * null or unknown input it logs a localized error, sends it on the message bus as an unsupported
 * command and returns failure. Otherwise it switches out of admin mode if needed and dispatches to
 * the reporting processor: apply the blacklist, apply the whitelist, or disable both. The second
 * argument, when given, becomes the SnapshotWriter input; otherwise the default container's id is
 * used.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Set;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.appcontrol.ReportingAppControlProcessor;
import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationControlCommand implements ScriptCommand {
    public static final String NAME = "appcontrol";
    private static final String PARAM_BLACK_LIST = "-b";
    private static final String PARAM_WHITE_LIST = "-w";
    private static final String PARAM_DISABLE = "-s";
    private static final String CONTAINER_ID = "ContainerId";
    private static final int ARGUMENTS_MINIMUM_LENGTH = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationControlCommand.class);
    /**
     * Flags are kept in lowercase, and execute lowercases the first argument before the lookup, so
     * "-B" is accepted.
     */
    private static final Set<String> SUPPORTED_FLAGS = ImmutableSet.of(PARAM_DISABLE, PARAM_BLACK_LIST, PARAM_WHITE_LIST);
    private final ReportingAppControlProcessor reportingAppControlProcessor;
    private final AdminModeManager adminModeManager;
    private final MessageBus messageBus;
    private final DsMessageFactory dsMessageMaker;
    private final StringRetriever stringRetriever;

    @Inject
    ApplicationControlCommand(final ReportingAppControlProcessor appCtrlProcessor, final AdminModeManager adminModeManager,
            final MessageBus messageBus, final DsMessageFactory dsMessageMaker, final StringRetriever stringRetriever) {
        this.reportingAppControlProcessor = appCtrlProcessor;
        this.adminModeManager = adminModeManager;
        this.messageBus = messageBus;
        this.dsMessageMaker = dsMessageMaker;
        this.stringRetriever = stringRetriever;
    }

    @Override
    public ScriptResult execute(final String[] arguments) {

        // Joined only for the log line; "<empty>" marks a call with no arguments.
        final String argAsText = arguments.length > 0 ? Joiner2.on(" ").join(Arrays.asList(arguments)) : "<empty>";
        LOGGER.info("{} {}", NAME, argAsText);
        // The conditions short-circuit in order: length before indexing, and null before
        // toLowerCase, so an empty array or a null first argument fails without throwing.
        if (arguments.length < ARGUMENTS_MINIMUM_LENGTH || arguments[0] == null || !SUPPORTED_FLAGS.contains(arguments[0].toLowerCase())) {
            final String errMsg = stringRetriever.getString(StringKey.INVALID_PARAMETERS_FOR_COMMAND, NAME);
            LOGGER.error(errMsg);
            messageBus.sendMessage(dsMessageMaker.create(errMsg, MessageType.SCRIPT_COMMAND_UNSUPPORTED));
            return ScriptResult.FAILED_RESULT;
        }

        // The switch to user mode happens only when admin mode is on, and always before any change
        // is applied.
        if (adminModeManager.isAdminMode()) {
            LOGGER.debug("switching to User Mode");
            adminModeManager.enterUserMode();
        }

        doExecute(arguments);

        return ScriptResult.OK_RESULT;
    }

    private void doExecute(final String[] arguments) {
        LOGGER.debug("begin");
        final String applyMode = arguments[0];
        // Keeps the caller's casing; for example, arguments ["-B"] give "appcontrol -B", which is
        // passed to the blacklist and disable calls.
        final String userProvidedMode = NAME + " " + applyMode;
        // equalsIgnoreCase matches the lowercase validation, so after execute's check exactly one
        // branch runs.
        if (PARAM_BLACK_LIST.equalsIgnoreCase(applyMode)) {
            reportingAppControlProcessor.applyBlacklist(userProvidedMode, new SnapshotWriter(getContainerPart(arguments)));
        } else if (PARAM_WHITE_LIST.equalsIgnoreCase(applyMode)) {
            reportingAppControlProcessor.applyWhitelist(new SnapshotWriter(getContainerPart(arguments)));
        } else if (PARAM_DISABLE.equalsIgnoreCase(applyMode)) {
            // For -s, the container comes from the snapshot's ContainerId value and falls back to
            // the default container when that value is null.
            final Container container = createContainerFromData(new SnapshotWriter(getContainerPart(arguments)));
            reportingAppControlProcessor.disableBlacklistAndWhitelist(userProvidedMode, container);
        }
        LOGGER.debug("end");
    }

    private static String getContainerPart(final String[] arguments) {
        // Arguments after the second are ignored; ["-w"] uses the default container id as input,
        // while ["-b", "x"] uses "x".
        return arguments.length > 1 ? arguments[1] : Container.getDefault().getId();
    }

    private static Container createContainerFromData(final SnapshotWriter snapshot) {
        final String containerId = snapshot.getString(CONTAINER_ID);
        return Container.forId(containerId != null ? containerId : Container.getDefault().getId());
    }
}
