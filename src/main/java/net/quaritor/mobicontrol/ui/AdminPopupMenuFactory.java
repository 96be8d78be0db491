package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;

/**
 * Makes the admin popup of the main screen: one button that leaves admin mode when it is on, or
 * asks to enter it when it is off.
 */
public class AdminPopupMenuFactory {

    private final AdminModeManager adminModeManager;

    @Inject
    public AdminPopupMenuFactory(final AdminModeManager adminModeManager) {
        this.adminModeManager = adminModeManager;
    }

    public PopupMenu create(final Activity activity) {
        return new PopupMenu(activity) {
            private Button modeButton;

            @Override
            protected List<Button> onCreatePopupMenu() {
                final List<Button> items = super.onCreatePopupMenu();
                modeButton = newItem();
                items.add(modeButton);
                return items;
            }

            @Override
            protected void onPreparePopupMenu() {
                modeButton.setText(adminModeManager.isAdminMode() ? R.string.user_mode : R.string.admin_mode);
            }

            @Override
            protected void onMenuItemSelected(final View view) {
                super.onMenuItemSelected(view);
                if (adminModeManager.isAdminMode()) {
                    adminModeManager.enterUserMode();
                } else {
                    adminModeManager.attemptAdminMode();
                }
            }
        };
    }
}
