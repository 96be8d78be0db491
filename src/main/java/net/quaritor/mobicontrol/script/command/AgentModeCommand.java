package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "agent_mode admin" puts the agent in admin mode (policies rolled back) without asking for the
 * admin password; "agent_mode user" brings it back to user mode (policies applied).
 */
public class AgentModeCommand implements ScriptCommand {

    static final String ADMIN_MODE = "net.quaritor.mobicontrol.ADMIN_MODE";

    private final AdminModeManager adminModeManager;
    private final MessageBus messageBus;

    @Inject
    public AgentModeCommand(final AdminModeManager adminModeManager, final MessageBus messageBus) {
        this.adminModeManager = adminModeManager;
        this.messageBus = messageBus;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        if ("admin".equalsIgnoreCase(args[0])) {
            messageBus.sendMessage(Message2.create(ADMIN_MODE, "start"));
        } else if ("user".equalsIgnoreCase(args[0])) {
            adminModeManager.enterUserMode();
        } else {
            return ScriptResult.FAILED_RESULT;
        }
        return ScriptResult.OK_RESULT;
    }
}
