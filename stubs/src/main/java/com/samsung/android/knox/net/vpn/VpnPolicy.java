/*
 * Stand-in for Samsung Knox SDK's VpnPolicy: the VPN policy handed out by EnterpriseDeviceManager.
 * The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.net.vpn;

public class VpnPolicy {
}
