package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.EnrollmentManager;

/**
 * %agentstate%: "online" while the agent is connected to its server, else "offline".
 */
class AgentStateMacro extends EventListener {
    private final EnrollmentManager enrollmentManager;

    @Inject
    AgentStateMacro(EnrollmentManager enrollmentManager) {
        super("agentstate");
        this.enrollmentManager = enrollmentManager;
    }

    @Override
    public String getValue() {
        return enrollmentManager.isCommConnected() ? "online" : "offline";
    }
}
