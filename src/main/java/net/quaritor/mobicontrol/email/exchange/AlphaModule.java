package net.quaritor.mobicontrol.email.exchange;

import net.quaritor.mobicontrol.email.EmailFeature;
import net.quaritor.mobicontrol.email.exchange.policy.ExchangeEmailFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.SecondaryBinding;

/**
 * Exchange accounts in Android for Work: the settings go to the work Gmail app as its application
 * restrictions (registered among the AfW modules); "apply eas" hands them the server's payload.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_MANAGED_PROFILE,
        DeviceModel.AFW_COPE_MANAGED_PROFILE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("email-exchange-alpha")
public class AlphaModule extends BinderHolderModule {

    /**
     * The work email app that reads the Exchange restrictions; its accounts have the type
     * "com.google.android.gm.exchange".
     */
    private static final String WORK_EMAIL_PACKAGE = "com.google.android.gm";

    @Override
    protected void configure() {
        bindConstant().annotatedWith(SecondaryBinding.class).to(WORK_EMAIL_PACKAGE);
        bind(ExchangeEmailFeature.class).asEagerSingleton();
        bind(EmailFeature.class).to(ExchangeEmailFeature.class);
        getApplyCommandBinder().addBinding(ExchangeApplyCommand.NAME).to(ExchangeApplyCommand.class);
    }
}
