/*
 * Contract for enterprise MDM control: support and admin checks, service removal, feature updates,
 * wipe state, and mapping a bus message to a package name.
 */
package net.quaritor.mobicontrol.enterprise;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.messagebus.Message2;

public interface EnterpriseMdmControl {

    void setFeatures(Set<DeviceModel> deviceModels);

    boolean isSupported();

    void removeEnterpriseService();

    boolean isAdminActive();

    boolean isEnterpriseActive();

    boolean isWipePending();

    String describeEvent(Message2 message);
}
