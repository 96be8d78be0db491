/*
 * Module named post-device-wipe that binds PostDeviceWipeHelper to PostDeviceWipeHelperImpl with
 * no scope given here. configure does not call the parent's configure, so only this binding is
 * made.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.postwipe.PostDeviceWipeHelper;
import net.quaritor.mobicontrol.postwipe.PostDeviceWipeHelperImpl;

@ModuleFlags(enabled = true)
@ModuleName(value = "post-device-wipe")
public class PostDeviceWipeModule2 extends PendingActionAndUriModule {

    @Override
    public void configure() {
        bind(PostDeviceWipeHelper.class).to(PostDeviceWipeHelperImpl.class);
    }

}
