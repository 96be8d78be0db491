package net.quaritor.mobicontrol.afw.cope.state;

/**
 * Object which can handle events related to startup state of the agent.
 */

public interface CopeStateHandler {

    void requestStartupState();

    void postProfileState(CopeAgentStateParcelable startupState);
}
