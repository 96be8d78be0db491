/*
 * Base Guice module for hardware bindings. After the parent configuration, it registers four
 * signal strength parsers into a multibound Set<SignalStrengthParser>, then binds storage and
 * battery info. The two bind methods are protected hooks a subclass can override.
 * CasioHardwareModule and ZebraMx321Module extend this class, call super, and then add their own
 * bindings.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.hardware.signal.CdmaSignalStrengthParser;
import net.quaritor.mobicontrol.hardware.signal.GsmSignalStrengthParser;
import net.quaritor.mobicontrol.hardware.signal.LteSignalStrengthParser;
import net.quaritor.mobicontrol.hardware.signal.SignalStrengthParser;
import net.quaritor.mobicontrol.hardware.signal.WcdmaSignalStrengthParser;

public class HardwareModule extends HardwareManagerModule {

    @Override
    protected void configure() {
        super.configure();

        // Register signal strength parsers.
        final Multibinder<SignalStrengthParser> binder = Multibinder.newSetBinder(binder(), SignalStrengthParser.class);
        binder.addBinding().to(CdmaSignalStrengthParser.class).in(Singleton.class);
        binder.addBinding().to(GsmSignalStrengthParser.class).in(Singleton.class);
        binder.addBinding().to(LteSignalStrengthParser.class).in(Singleton.class);
        binder.addBinding().to(WcdmaSignalStrengthParser.class).in(Singleton.class);

        bindMemoryInfo();
        bindBatteryInfo();
    }

    protected void bindBatteryInfo() {
        // As a singleton, all users share one BatteryInfoImpl and see the fields from whichever
        // refresh ran last.
        bind(BatteryInfo.class).to(BatteryInfoImpl.class).in(Singleton.class);
    }

    protected void bindMemoryInfo() {
        // Unscoped, so every injection gets a new StorageInfoImpl.
        bind(StorageInfo.class).to(StorageInfoImpl.class);
    }
}
