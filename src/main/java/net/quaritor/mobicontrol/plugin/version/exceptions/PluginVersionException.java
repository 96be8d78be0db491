package net.quaritor.mobicontrol.plugin.version.exceptions;

/**
 * The version of the vendor plugin cannot be read.
 */
public class PluginVersionException extends Exception {

    public PluginVersionException(final String message) {
        super(message);
    }
}
