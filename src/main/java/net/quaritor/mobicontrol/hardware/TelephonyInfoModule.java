/*
 * Binds the telephony front end: SignalStrengthMonitor as a singleton and TelephonyInfo to the
 * logging decorator.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.util.PhoneNumberProvider;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "telephony-info")
public class TelephonyInfoModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(SignalStrengthMonitor.class).in(Singleton.class);
        bind(TelephonyInfo.class).to(LoggingTelephonyInfo.class).in(Singleton.class);
        // A linked binding, so PhoneNumberProvider resolves to the same LoggingTelephonyInfo
        // singleton as TelephonyInfo.
        bind(PhoneNumberProvider.class).to(TelephonyInfo.class);
    }
}
