/*
 * Stand-in for Samsung Knox SDK's ApnSettingsPolicy: the APN policy handed out by
 * EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.net.apn;

public class ApnSettingsPolicy {
}
