/*
 * Fills the payload-to-command and payload-to-status-code maps shared by all device types. The
 * vendor modules that extend this class call these methods through super and append their own
 * keys. VPN and EXCHANGE get both a command and a code; the rest get only a code.
 */
package net.quaritor.mobicontrol.featurereport;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Guice bindings of payload apply commands and status codes suitable for all device types.
 *
 * @see BaseReportingModule
 */
@AfwReady
@ModuleName("ds-reporting")
public class ReportingBindings extends BaseReportingModule {
    @Override
    protected void bindApplyCommands(MapBinder<PayloadType, String> binder) {
        // BaseReportingModule's entries are bound before the two shared commands.
        super.bindApplyCommands(binder);
        binder.addBinding(PayloadType.VPN).toInstance("apply vpn");
        binder.addBinding(PayloadType.EXCHANGE).toInstance("apply eas");
    }

    @Override
    protected void bindStatusCodes(MapBinder<PayloadType, Integer> binder) {
        super.bindStatusCodes(binder);
        binder.addBinding(PayloadType.AUTHENTICATION).toInstance(402);
        binder.addBinding(PayloadType.APP_RUN_CONTROL).toInstance(404);
        binder.addBinding(PayloadType.ENCRYPTION).toInstance(405);
        binder.addBinding(PayloadType.LOCKDOWN).toInstance(406);
        binder.addBinding(PayloadType.CERTIFICATE).toInstance(407);
        binder.addBinding(PayloadType.EXCHANGE).toInstance(408);
        // The VPN code goes through an overridable hook so a subclass can substitute its own
        // value, as AfwReportingBindings does with 445, instead of binding VPN a second time.
        bindVpnStatusCode(binder);
        binder.addBinding(PayloadType.PHONE_CALL_POLICY).toInstance(413);
        binder.addBinding(PayloadType.OUT_OF_CONTACT).toInstance(414);
        binder.addBinding(PayloadType.WIFI).toInstance(416);
        binder.addBinding(PayloadType.ANTIVIRUS).toInstance(418);
        binder.addBinding(PayloadType.WEB_FILTER).toInstance(419);
        binder.addBinding(PayloadType.WEB_CLIP).toInstance(421);
        binder.addBinding(PayloadType.FIREWALL).toInstance(432);
        binder.addBinding(PayloadType.APP_SETTINGS).toInstance(451);
        binder.addBinding(PayloadType.SETTINGS_MANAGER).toInstance(452);
        binder.addBinding(PayloadType.SECURE_BROWSER).toInstance(453);
    }

    /**
     * This is the default VPN code, used when a subclass does not override this hook.
     */
    protected void bindVpnStatusCode(MapBinder<PayloadType, Integer> binder) {
        binder.addBinding(PayloadType.VPN).toInstance(411);
    }
}
