/*
 * Wraps one device-owner call, which sends the single-word command "__agentwipe" to the device
 * owner agent service.
 */
package net.quaritor.mobicontrol.postwipe;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;

public class AgentWipeCommandRunner {

    private final DeviceOwnerAgentService deviceOwner;

    @Inject
    public AgentWipeCommandRunner(DeviceOwnerAgentService deviceOwner){
        this.deviceOwner = deviceOwner;
    }

    public void wipeAgent(){
        deviceOwner.executeCommand(new String[] {"__agentwipe"});
    }

}
