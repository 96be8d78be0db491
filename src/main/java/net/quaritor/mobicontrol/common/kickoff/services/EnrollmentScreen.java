/*
 * Extends EnrollmentView with the calls a controller needs from the enrollment screen: toggling
 * the menu, requesting permissions and showing rationale dialogs, uninstalling the app, and the
 * various blocking dialogs.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import java.util.List;

import net.quaritor.mobicontrol.permission.RequestCode;

public interface EnrollmentScreen extends EnrollmentView {

    void togglePopupMenu();

    void grantPermission(List<String> permissionsToReq, RequestCode requestCode);

    void uninstallMobicontrolAgent();

    void showAfwAlreadyProvisionedMessage();

    void showUnenrolledByAdminDialog();

    void showCancelBox();

    void showDialog(final String message, final Runnable primaryAction, final Runnable secondaryAction);

    void showNonPrimaryUserDialog();

    void showPermissionDialog(int requestCode, List<String> permissionRequest);
}
