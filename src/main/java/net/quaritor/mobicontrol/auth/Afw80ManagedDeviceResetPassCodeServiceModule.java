package net.quaritor.mobicontrol.auth;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.auth.command.BaseResetPasswordCommand;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The passcode reset of this configuration: the password reset token (Android 8 and later),
 * and the "resetpassword" script command that runs it.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_DEVICE
})
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("reset-passcode-service")
public class Afw80ManagedDeviceResetPassCodeServiceModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(ResetPassCodeService.class).to(TokenResetPassCodeService.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("resetpassword").to(BaseResetPasswordCommand.class).in(Singleton.class);
    }
}
