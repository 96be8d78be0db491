package net.quaritor.mobicontrol.user;

import android.content.Context;
import android.os.UserManager;

import com.google.inject.Inject;

/**
 * The agent talks to the server only from the device's main (system) user.
 */
public class MainUserPolicy {

    private final UserManager userManager;

    @Inject
    public MainUserPolicy(final Context context) {
        this.userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public boolean isMainUser() {
        return userManager == null || userManager.isSystemUser();
    }
}
