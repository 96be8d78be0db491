package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentVersionAnnotation(minor = 20)
@ModuleName("lock-screen")
public class Generic44wLockScreenModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
