package net.quaritor.mobicontrol.postwipe;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;

public class AgentWipeCommandRunner {

    private final DeviceOwnerAgentService wipeCommand;

    @Inject
    public AgentWipeCommandRunner(DeviceOwnerAgentService wipeCommand){
        this.wipeCommand = wipeCommand;
    }

    public void wipeAgent(){
        // The device owner agent service receives a single argument, "__agentwipe".
        wipeCommand.executeCommand(new String[] {"__agentwipe"});
    }

}
