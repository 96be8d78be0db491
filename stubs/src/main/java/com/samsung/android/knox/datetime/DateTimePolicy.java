/*
 * Stand-in for Samsung Knox SDK's DateTimePolicy: the date/time policy handed out by
 * EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package com.samsung.android.knox.datetime;

public class DateTimePolicy {
}
