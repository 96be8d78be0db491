package net.quaritor.mobicontrol.appcontrol;

/**
 * Removal of the agent itself, one per injector (BaseManagedApplicationControlModule). No member of
 * it is called in this code base.
 */
public class AgentUninstallService {
}
