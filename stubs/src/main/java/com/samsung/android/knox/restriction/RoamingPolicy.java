/*
 * Stand-in for Samsung Knox SDK's RoamingPolicy: the roaming policy handed out by
 * EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.restriction;

public class RoamingPolicy {
}
