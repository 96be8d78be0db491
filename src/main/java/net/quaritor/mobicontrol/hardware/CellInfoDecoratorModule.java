/*
 * Keeps the base telephony decorator bindings but resolves SignalStrengthProvider to the cell-info
 * provider.
 */
package net.quaritor.mobicontrol.hardware;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Binds {@link SignalStrengthProvider} to {@link CellInfoSignalProvider}
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 18)
@ModuleName(value = "telephony-info-decorator")
public class CellInfoDecoratorModule extends TelephonyDecoratorBaseModule {
    @Override
    void bindSignalProvider() {
        // Called from the base configure in place of its default binding, so
        // SignalStrengthProvider is bound only once.
        bind(SignalStrengthProvider.class).to(CellInfoSignalProvider.class);
    }
}
