/*
 * Stand-in for Samsung Knox SDK's DeviceInventory: the device-information service handed out by
 * EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.deviceinfo;

public class DeviceInventory {
}
