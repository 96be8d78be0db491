package net.quaritor.mobicontrol.log;

/**
 * Bound as a singleton by the device-admin module next to the bug report parts; nothing else uses it.
 */
public class ServiceBinding {
}
