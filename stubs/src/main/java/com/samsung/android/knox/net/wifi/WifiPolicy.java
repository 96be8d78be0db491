/*
 * Stand-in for Samsung Knox SDK's WifiPolicy: the Wi-Fi policy handed out by EnterpriseDeviceManager.
 * The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.net.wifi;

public class WifiPolicy {
}
