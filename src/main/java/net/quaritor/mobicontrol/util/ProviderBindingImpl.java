package net.quaritor.mobicontrol.util;

/**
 * The implementation AndroidCoreModule binds {@link ProviderBinding} to.
 */
public class ProviderBindingImpl implements ProviderBinding {
}
