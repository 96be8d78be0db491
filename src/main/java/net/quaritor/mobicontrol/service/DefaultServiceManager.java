package net.quaritor.mobicontrol.service;

/**
 * The service manager bound on every device.
 */
public class DefaultServiceManager implements ServiceManager {
}
