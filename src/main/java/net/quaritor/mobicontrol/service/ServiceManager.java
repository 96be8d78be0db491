package net.quaritor.mobicontrol.service;

/**
 * Access to the vendor services the agent binds to (bound by the certificate module). No member of
 * it is called in this code base.
 */
public interface ServiceManager {
}
