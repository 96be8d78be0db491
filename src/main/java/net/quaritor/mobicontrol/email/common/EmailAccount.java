package net.quaritor.mobicontrol.email.common;

/**
 * An email account the agent configured on the device.
 */
public interface EmailAccount {

    String getEmailAddress();
}
