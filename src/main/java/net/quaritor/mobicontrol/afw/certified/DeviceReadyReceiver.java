/*
 * Starts AFW provisioning when the comm manager's device-ready event arrives. The message content
 * is not read.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
public class DeviceReadyReceiver implements MessageReceiver {

    private static final Logger log = LoggerFactory.getLogger(DeviceReadyReceiver.class);

    private final AfwProvisioner provisioner;

    @Inject
    public DeviceReadyReceiver(AfwProvisioner provisioner) {
        this.provisioner = provisioner;
    }

    /**
     * Provisioning starts on the thread that delivers the message. The second log line appears
     * only if startProvisioning returns normally.
     */
    @Override
    public void receive(Message2 message) throws MessageException {
        log.debug("Scheduled provisioning");
        provisioner.startProvisioning();
        log.debug("Started provisioning");
    }

}
