package net.quaritor.mobicontrol.ui;

import net.quaritor.mobicontrol.core.R;

/**
 * The logo the enrollment screen shows.
 */
public class LogoProvider {
    public int getLogoId() {
        return R.drawable.logo;
    }
}
