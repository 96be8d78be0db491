package net.quaritor.mobicontrol.util;

/**
 * Binding key bound in AndroidCoreModule to {@link ProviderBindingImpl}; no caller in the tree
 * reads any member of it.
 */
public interface ProviderBinding {
}
