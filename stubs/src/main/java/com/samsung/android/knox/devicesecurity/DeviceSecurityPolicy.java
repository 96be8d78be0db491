/*
 * Stand-in for Samsung Knox SDK's DeviceSecurityPolicy: the device-security policy handed out by
 * EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.devicesecurity;

public class DeviceSecurityPolicy {
}
