/*
 * Message bus receiver for agent upgrade and OS upgrade events. Each annotated handler delegates
 * to a protected hook. Both hooks are empty here, so nothing happens on either event unless a
 * subclass overrides them.
 */
package net.quaritor.mobicontrol;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;

@AutoRegistered
public class UpgradeEventReceiver {

    @EventHandler(event = @EventName(name = "net.quaritor.mobicontrol.AGENT_UPGRADED"))
    public void onAgentUpgraded() {
        handleAgentUpgraded();
    }

    @EventHandler(event = @EventName(name = "net.quaritor.mobicontrol.OS_UPGRADE"))
    public void onOsUpgraded() {
        handleOsUpgraded();
    }

    /**
     * Empty; override to act when the agent is upgraded.
     */
    protected void handleAgentUpgraded() {
        // stub
    }

    /**
     * Empty; override to act after an OS upgrade.
     */
    protected void handleOsUpgraded() {
        // stub
    }
}
