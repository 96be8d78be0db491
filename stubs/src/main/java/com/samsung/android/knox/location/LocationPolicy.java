/*
 * Stand-in for Samsung Knox SDK's LocationPolicy: the location policy handed out by
 * EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.location;

public class LocationPolicy {
}
