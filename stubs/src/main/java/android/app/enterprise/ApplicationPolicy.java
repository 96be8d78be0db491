/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) ApplicationPolicy: the application-management policy handed out by
 * EnterpriseDeviceManager. The agent only binds it for injection, so it has no members of its own.
 */
package android.app.enterprise;

public class ApplicationPolicy {
}
