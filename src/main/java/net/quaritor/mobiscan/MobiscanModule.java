package net.quaritor.mobiscan;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobiscan.ui.controller.ScanSession;

/**
 * Barcode enrollment: one scanning session shared by the scanner and camera screens.
 */
@ModuleName("mobiscan")
public class MobiscanModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ScanSession.class).asEagerSingleton();
        bind(MobiscanManager.class);
    }
}
